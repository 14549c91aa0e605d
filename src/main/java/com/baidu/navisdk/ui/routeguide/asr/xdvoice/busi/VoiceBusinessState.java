/*
 * Single enum instance holding an engine state and an enabled flag; getStateCode maps state 1 to
 * "2", 2 to "1", and anything else to "0".
 */
package com.baidu.navisdk.ui.routeguide.asr.xdvoice.busi;

public enum VoiceBusinessState {
	INSTANCE;
	private int state; // 引擎状态
	private boolean enabled; // 是否可用

	public String getStateCode() {

		if (state == 1) {
			return "2";
		} else if (state == 2) {
			return "1";
		}

		return "0";
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
