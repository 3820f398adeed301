package com.melvaza.qqmu.service;

/**
 * 下拉列表的一项：K是取值，V是显示的文字
 */
public class KV<K, V> {
	private K k;
	private V v;

	public K getK() {
		return k;
	}

	public void setK(K k) {
		this.k = k;
	}

	public V getV() {
		return v;
	}

	public void setV(V v) {
		this.v = v;
	}

	@Override
	public String toString() {
		// Spinners show this text, so V; a null V shows "null".
		return String.valueOf(v);
	}
}
