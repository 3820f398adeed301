package com.melvaza.qqmu;

public final class R {

    public static final class array {
        public static final int UMageList = 0x7f060000;
        public static final int UMgenderList = 0x7f060001;
    }

    public static final class attr {
        public static final int backgroundColor = 0x7f010001;
        public static final int isGoneWithoutAd = 0x7f010005;
        public static final int keywords = 0x7f010003;
        public static final int refreshInterval = 0x7f010004;
        public static final int testing = 0x7f010000;
        public static final int textColor = 0x7f010002;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
        public static final int icon = 0x7f020001;
        public static final int old_umeng_analyse_write_feedback_normal = 0x7f020002;
        public static final int old_umeng_analyse_write_feedback_pressed = 0x7f020003;
        public static final int umeng_analyse_blank_selector = 0x7f020004;
        public static final int umeng_analyse_bottom_banner = 0x7f020005;
        public static final int umeng_analyse_dev_bubble = 0x7f020006;
        public static final int umeng_analyse_feedback_bar_bg = 0x7f020007;
        public static final int umeng_analyse_feedback_list_item = 0x7f020008;
        public static final int umeng_analyse_feedback_list_item_pressed = 0x7f020009;
        public static final int umeng_analyse_feedback_list_item_selector = 0x7f02000a;
        public static final int umeng_analyse_gradient_green = 0x7f02000b;
        public static final int umeng_analyse_gradient_orange = 0x7f02000c;
        public static final int umeng_analyse_gray_frame = 0x7f02000d;
        public static final int umeng_analyse_point_new = 0x7f02000e;
        public static final int umeng_analyse_point_normal = 0x7f02000f;
        public static final int umeng_analyse_see_list_normal = 0x7f020010;
        public static final int umeng_analyse_see_list_pressed = 0x7f020011;
        public static final int umeng_analyse_see_list_selector = 0x7f020012;
        public static final int umeng_analyse_submit_selector = 0x7f020013;
        public static final int umeng_analyse_top_banner = 0x7f020014;
        public static final int umeng_analyse_user_bubble = 0x7f020015;
        public static final int umeng_analyse_write_feedback_normal = 0x7f020016;
        public static final int umeng_analyse_write_feedback_pressed = 0x7f020017;
        public static final int umeng_analyse_write_feedback_selector = 0x7f020018;
    }

    public static final class id {
        public static final int LinearLayout01 = 0x7f08000b;
        public static final int LinearLayout03 = 0x7f080007;
        public static final int ScrollView = 0x7f080049;
        public static final int ScrollView01 = 0x7f080010;
        public static final int TextView01 = 0x7f080000;
        public static final int adLayout = 0x7f080005;
        public static final int app = 0x7f080042;
        public static final int appIcon = 0x7f080043;
        public static final int btnMy = 0x7f08000e;
        public static final int btnVisitFriends = 0x7f08000f;
        public static final int btn_getScore = 0x7f08000a;
        public static final int btn_login = 0x7f080008;
        public static final int btn_login_submit = 0x7f080004;
        public static final int btn_rember = 0x7f080003;
        public static final int description = 0x7f080047;
        public static final int exit = 0x7f080056;
        public static final int feedback_age_spinner = 0x7f08004f;
        public static final int feedback_content = 0x7f08004e;
        public static final int feedback_gender_spinner = 0x7f080050;
        public static final int feedback_submit = 0x7f080051;
        public static final int feedback_title = 0x7f08004d;
        public static final int feedback_umeng_title = 0x7f08004c;
        public static final int help = 0x7f080054;
        public static final int imgVerify = 0x7f080052;
        public static final int notification = 0x7f080045;
        public static final int pengList = 0x7f08000d;
        public static final int progress_bar = 0x7f080048;
        public static final int progress_text = 0x7f080044;
        public static final int qqfarm = 0x7f080055;
        public static final int rootId = 0x7f08004a;
        public static final int title = 0x7f080046;
        public static final int txt01 = 0x7f080006;
        public static final int txtLog = 0x7f080011;
        public static final int txtPwd = 0x7f080002;
        public static final int txtQQ = 0x7f080001;
        public static final int txtVerify = 0x7f080053;
        public static final int txt_score = 0x7f080009;
        public static final int umengBannerTop = 0x7f08004b;
        public static final int umeng_analyse_app = 0x7f080012;
        public static final int umeng_analyse_appIcon = 0x7f080013;
        public static final int umeng_analyse_atomLinearLayout = 0x7f080019;
        public static final int umeng_analyse_atom_left_margin = 0x7f08001a;
        public static final int umeng_analyse_atom_right_margin = 0x7f08001e;
        public static final int umeng_analyse_atomtxt = 0x7f08001c;
        public static final int umeng_analyse_bottom_sub = 0x7f080020;
        public static final int umeng_analyse_btnSendFb = 0x7f080022;
        public static final int umeng_analyse_bubble = 0x7f08001b;
        public static final int umeng_analyse_description = 0x7f080017;
        public static final int umeng_analyse_dev_reply = 0x7f080027;
        public static final int umeng_analyse_editTxtFb = 0x7f080021;
        public static final int umeng_analyse_exitBtn = 0x7f08002b;
        public static final int umeng_analyse_feedback_age_spinner = 0x7f080031;
        public static final int umeng_analyse_feedback_content = 0x7f080030;
        public static final int umeng_analyse_feedback_conversation_title = 0x7f08001f;
        public static final int umeng_analyse_feedback_gender_spinner = 0x7f080032;
        public static final int umeng_analyse_feedback_see_list_btn = 0x7f08002f;
        public static final int umeng_analyse_feedback_submit = 0x7f080033;
        public static final int umeng_analyse_feedback_umeng_title = 0x7f08002e;
        public static final int umeng_analyse_feedbackpreview = 0x7f080026;
        public static final int umeng_analyse_imgBtn_submitFb = 0x7f080024;
        public static final int umeng_analyse_new_dev_reply_box = 0x7f08002a;
        public static final int umeng_analyse_new_reply_alert_title = 0x7f080029;
        public static final int umeng_analyse_new_reply_notifier = 0x7f080025;
        public static final int umeng_analyse_notification = 0x7f080015;
        public static final int umeng_analyse_progress_bar = 0x7f080018;
        public static final int umeng_analyse_progress_text = 0x7f080014;
        public static final int umeng_analyse_rootId = 0x7f08002d;
        public static final int umeng_analyse_see_detail_btn = 0x7f08002c;
        public static final int umeng_analyse_stateOrTime = 0x7f08001d;
        public static final int umeng_analyse_state_or_date = 0x7f080028;
        public static final int umeng_analyse_title = 0x7f080016;
        public static final int umeng_analyse_um_feedbacklist_title = 0x7f080023;
        public static final int umeng_analytics_app = 0x7f080034;
        public static final int umeng_analytics_appIcon = 0x7f080035;
        public static final int umeng_analytics_description = 0x7f080039;
        public static final int umeng_analytics_notification = 0x7f080037;
        public static final int umeng_analytics_progress_bar = 0x7f08003a;
        public static final int umeng_analytics_progress_text = 0x7f080036;
        public static final int umeng_analytics_title = 0x7f080038;
        public static final int umeng_common_app = 0x7f08003b;
        public static final int umeng_common_appIcon = 0x7f08003c;
        public static final int umeng_common_description = 0x7f080040;
        public static final int umeng_common_notification = 0x7f08003e;
        public static final int umeng_common_progress_bar = 0x7f080041;
        public static final int umeng_common_progress_text = 0x7f08003d;
        public static final int umeng_common_title = 0x7f08003f;
        public static final int woList = 0x7f08000c;
    }

    public static final class layout {
        public static final int login = 0x7f030000;
        public static final int main = 0x7f030001;
        public static final int umeng_analyse_download_notification = 0x7f030002;
        public static final int umeng_analyse_feedback_atom = 0x7f030003;
        public static final int umeng_analyse_feedback_conversation = 0x7f030004;
        public static final int umeng_analyse_feedback_conversation_item = 0x7f030005;
        public static final int umeng_analyse_feedback_conversations = 0x7f030006;
        public static final int umeng_analyse_feedback_conversations_item = 0x7f030007;
        public static final int umeng_analyse_feedback_list_item = 0x7f030008;
        public static final int umeng_analyse_new_reply_alert_dialog = 0x7f030009;
        public static final int umeng_analyse_send_feedback = 0x7f03000a;
        public static final int umeng_analytics_download_notification = 0x7f03000b;
        public static final int umeng_common_download_notification = 0x7f03000c;
        public static final int umeng_download_notification = 0x7f03000d;
        public static final int umeng_feedback = 0x7f03000e;
        public static final int verify = 0x7f03000f;
    }

    public static final class menu {
        public static final int index = 0x7f070000;
    }

    public static final class string {
        public static final int UMAppUpdate = 0x7f040024;
        public static final int UMBreak_Network = 0x7f04001f;
        public static final int UMContentTooLong = 0x7f040009;
        public static final int UMDeleteFeedback = 0x7f040019;
        public static final int UMDeleteMsg = 0x7f04001b;
        public static final int UMDeleteThread = 0x7f040017;
        public static final int UMDialog_InstallAPK = 0x7f040028;
        public static final int UMEmptyFbNotAllowed = 0x7f040008;
        public static final int UMFbList_ListItem_State_Fail = 0x7f04000c;
        public static final int UMFbList_ListItem_State_ReSend = 0x7f04000a;
        public static final int UMFbList_ListItem_State_Sending = 0x7f04000b;
        public static final int UMFb_Atom_State_Resend = 0x7f04000e;
        public static final int UMFb_Atom_State_Sending = 0x7f04000d;
        public static final int UMFeedbackContent = 0x7f040013;
        public static final int UMFeedbackConversationTitle = 0x7f040011;
        public static final int UMFeedbackListTitle = 0x7f040010;
        public static final int UMFeedbackSummit = 0x7f040014;
        public static final int UMFeedbackTitle = 0x7f040012;
        public static final int UMFeedbackUmengTitle = 0x7f04000f;
        public static final int UMGprsCondition = 0x7f040022;
        public static final int UMNewReplyAlertTitle = 0x7f040016;
        public static final int UMNewReplyFlick = 0x7f04001c;
        public static final int UMNewReplyHint = 0x7f04001e;
        public static final int UMNewReplyTitle = 0x7f04001d;
        public static final int UMNewVersion = 0x7f040021;
        public static final int UMNotNow = 0x7f040026;
        public static final int UMResendFeedback = 0x7f04001a;
        public static final int UMToast_IsUpdating = 0x7f040027;
        public static final int UMUpdateNow = 0x7f040023;
        public static final int UMUpdateTitle = 0x7f040020;
        public static final int UMUpdatingNow = 0x7f040025;
        public static final int UMViewFeedback = 0x7f040018;
        public static final int UMViewThread = 0x7f040015;
        public static final int allAnimal = 0x7f040007;
        public static final int app_name = 0x7f040001;
        public static final int btnMy = 0x7f040003;
        public static final int btnVisitFriends = 0x7f040004;
        public static final int btn_login = 0x7f040002;
        public static final int buyAnimal = 0x7f040006;
        public static final int hello = 0x7f040000;
        public static final int txt_getscore = 0x7f040005;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f050000;
    }

    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {R.attr.testing, R.attr.backgroundColor, R.attr.textColor, R.attr.keywords, R.attr.refreshInterval, R.attr.isGoneWithoutAd};
        public static final int com_admob_android_ads_AdView_backgroundColor = 1;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 5;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_testing = 0;
        public static final int com_admob_android_ads_AdView_textColor = 2;
    }
}
