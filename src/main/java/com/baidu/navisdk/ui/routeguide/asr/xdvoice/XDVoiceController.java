/*
 * Lazily created singleton that holds one voice-wakeup session: an engine reference, a
 * session-started flag, and two wakeup flags (the recorded switch and a temporary close) that
 * together decide whether the engine is enabled. While a session runs, incoming bundles go to the
 * engine and the last desc string is kept. Stopping moves to the main thread, finishes the engine
 * UI, then ends the session: wakeup is re-enabled, TTS stopped, the engine released, wakeup-free
 * mode cleared, and the route-guide state machine leaves the Voice state. The constructor
 * registers the instance as a TTS play listener.
 */
package com.baidu.navisdk.ui.routeguide.asr.xdvoice;

import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.ui.routeguide.RouteGuideManager;
import com.baidu.navisdk.ui.routeguide.asr.panel.ArrowRotator;
import com.baidu.navisdk.ui.routeguide.asr.xdvoice.executor.FinishListeningExecutor;
import com.baidu.navisdk.ui.routeguide.asr.xdvoice.executor.InstructionExecutor;
import com.baidu.navisdk.ui.routeguide.asr.xdvoice.executor.ResultExecutor;
import com.baidu.navisdk.ui.routeguide.asr.xdvoice.executor.StartRecognizeExecutor;
import com.baidu.navisdk.ui.routeguide.asr.xdvoice.executor.TtsPlayExecutor;
import com.baidu.navisdk.ui.routeguide.control.GuideViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.GuideStateModel;
import com.baidu.navisdk.ui.routeguide.model.VoiceWakeupModel;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.worker.TaskConfig;
import com.baidu.navisdk.util.worker.WorkerManager;
import com.baidu.navisdk.util.worker.WorkerTask;

public class XDVoiceController implements TTSPlayerControl.TTSPlayStateListener{
	
	private static String TAG = "XDVoice";
	
	private static XDVoiceController instance;
	
	private VoiceEngine voiceEngine; // 语音引擎
	private boolean voiceStarted; // 是否开启一次语音唤醒会话
	private boolean wakeupEnabled = true; // 唤醒默认开启
	private boolean wakeupTempClosed; // 唤醒临时关闭
	
	/**
	 * Keyed by integer codes and filled once in the constructor.
	 */
	private SparseArray<InstructionExecutor> executors; // 语音工作流 - 执行器集合
	private VoiceResponse response; // 语音应答
	
	/**
	 * Set from each handled bundle's desc entry and cleared when the session ends.
	 */
	private String lastDescJson; // 最后收到的语音描述

	private XDVoiceController() {
		executors = new SparseArray<InstructionExecutor>();
		executors.put(6, new TtsPlayExecutor());
		executors.put(4, new StartRecognizeExecutor());
		executors.put(5, new FinishListeningExecutor());
		executors.put(2, new ResultExecutor());
		
		// Registered once for the singleton's lifetime, so onPlayEnd is called for every TTS
		// playback.
		TTSPlayerControl.addTTSPlayStateListener(this);
	}
	
	public static XDVoiceController getInstance() {
		// Double-checked: the second null test under the class lock stops two threads that both
		// passed the first test from creating two instances.
		if (instance == null) {
			synchronized (XDVoiceController.class) {
				if (instance == null) {
					instance = new XDVoiceController();
				}
			}
		}
		return instance;
	}
	
	public void stopWithResponse(final VoiceResponse stopResponse) {
		// On the main thread the log runs at once; otherwise it is posted to the main thread and
		// runs after this method returns.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			logNonMapCall(stopResponse);
		} else {
			WorkerManager.getInstance().submitMainThreadTask(
					new WorkerTask("stop-" + getClass().getSimpleName(), null) {
						@Override
						protected Object execute() {
							return runStop();
						}
						
						protected String runStop() {
							logNonMapCall(stopResponse);
							return null;
						}
					},
					new TaskConfig(2, 0));
		}
	}

	private void logNonMapCall(VoiceResponse response) {
		LogUtil.e("XDVoiceResponse", "XDVoiceResponse --> 非地图调用");
	}
	
	private void clearResponse() {
		response = null;
	}
	
	public VoiceResponse getResponse() {
		return response;
	}
	
	public void stop3() {
		LogUtil.e(TAG, "XDVoice stop()");
		// Both steps must run on the main thread; off it they are posted and run after this method
		// returns.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			// The engine UI is finished before finishVoice2 releases the engine.
			finishUi();
			finishVoice2();
		} else {
			WorkerManager.getInstance().submitMainThreadTask(
					new WorkerTask("stop-" + getClass().getSimpleName(), null) {
						@Override
						protected Object execute() {
							return runStop();
						}
						
						protected String runStop() {
							finishUi();
							finishVoice2();
							return null;
						}
					},
					new TaskConfig(2, 0));
		}
	}
	
	
	// 结束语音
	public void finishVoice2() {
		// Returns early when no session is running, so only the first of repeated stops does
		// anything.
		if (!voiceStarted) {
			return;
		}
		LogUtil.e(TAG, "XDVoice finishVoice()");
		// Cleared before setWakeupEnable(true) below, because that method returns early while a
		// session is marked as started.
		voiceStarted = false;
		
		notifyRouteGuideVoice();
		
		// Records the switch as true; if wakeup is temporarily closed, the engine stays disabled
		// until restoreWakeupEnable.
		setWakeupEnable(true);
		TTSPlayerControl.stopVoiceTTSOutput();
		releaseEngine();
		clearResponse();
		
		lastDescJson = null;
		
		//免唤醒取消，恢复。
		VoiceWakeupModel.getInstance().setWakeupFree(false);
		
		com.baidu.navisdk.ui.routeguide.control.VoiceViewController.getInstance().setVoiceActive(false, false);
		exitVoiceState();
		if(com.baidu.navisdk.ui.routeguide.asr.xdvoice.busi.CustomVoiceBusiness.INSTANCE.isActive()) {
			com.baidu.navisdk.ui.routeguide.asr.xdvoice.busi.CustomVoiceBusiness.INSTANCE.restore();
		}
		

	}
	
	// 设置 来电，去电 状态
	public void setPhoneIn(boolean phoneIn) {
		if (voiceEngine != null) {
			LogUtil.e(TAG, "setPhoneIn > " + phoneIn);
			if (phoneIn) {
				// An incoming call ends the session before disabling the engine; the call ending
				// restores the recorded wakeup state. Nothing happens without an engine.
				stop3();
				voiceEngine.setEnabled(false);
			} else {
				voiceEngine.setEnabled(wakeupEnabled && !wakeupTempClosed);
			}
		}
	}
	

	
	/**
	 * 设置唤醒开关
	 * @param enabled
	 */
	public void setWakeupEnable(boolean enabled) {
		LogUtil.e(TAG, "setWakeupEnable > " + enabled);
		if (enabled && isVoiceStarted()) { //如果去唤醒的状态是打开，并且当前已经在语音识别的过程中，那么就不生效，等待下次去打开
			LogUtil.e(TAG, "set wake , isRoused, return");
			return;
		}
		// Example: after closeWakeupTemporary, setWakeupEnable(true) stores true but returns
		// below; restoreWakeupEnable later passes that true back in and enables the engine.
		wakeupEnabled = enabled;
		if (wakeupTempClosed) {
			LogUtil.e(TAG, "set wake , tempClosing, return");
			return;
		}
		if (voiceEngine != null) {
			voiceEngine.setEnabled(enabled);
		}
	}
	
	/**
	 * 临时关闭唤醒，不改变记录的唤醒开关状态
	 */
	public void closeWakeupTemporary() {
		// Only the temporary flag changes, so restoreWakeupEnable can reapply the recorded
		// wakeupEnabled.
		wakeupTempClosed = true;
		LogUtil.e(TAG, "closeWakeupTemporary");
		if (voiceEngine != null) {
			voiceEngine.setEnabled(false);
		}
	}
	
	// 恢复 临时关闭 语音唤醒状态
	public void restoreWakeupEnable() {
		wakeupTempClosed = false;
		LogUtil.e(TAG, "restoreWakeupEnable " + wakeupEnabled);
		// If a session is running and the recorded value is true, setWakeupEnable returns early
		// and the engine stays disabled until the session ends.
		setWakeupEnable(wakeupEnabled);
	}
	
	public void setEngineParams(int state, int value) {
		if (voiceEngine != null) {
			voiceEngine.setParams(state, value);
		}
	}
	
	public boolean isRecognizing() {
		// False when there is no engine.
		return voiceEngine != null ? (voiceEngine.isRecognizing()) : false;
	}
	
	/**
	 * The unlocked check skips the lock when no session is running; the recheck under the class
	 * lock, which releaseEngine also holds, keeps bundle handling and engine release from running
	 * at the same time.
	 */
	public synchronized void handleVoiceBundle(Bundle bundle) {
		if (isVoiceStarted()) {
			synchronized (XDVoiceController.class) {
				if (isVoiceStarted() && voiceEngine != null) {
					voiceEngine.handleBundle(bundle);
					// Read after the engine has handled the bundle; a bundle without a desc entry
					// stores null.
					lastDescJson = bundle.getString("desc");
				}
			}
		}
	}
	
	
	public void releaseEngine() {
		synchronized (XDVoiceController.class) {
			if (voiceEngine != null) {
				// The voiceEngine field keeps its reference after release; only the response is
				// cleared.
				voiceEngine.release();
				clearResponse();
			}
		}
	}
	
	public void startEngine() {
		
		if (voiceEngine != null) {
			voiceEngine.start();
		}
	}
	
	public void setVoicePanel(ArrowRotator panel) {
		if (voiceEngine != null) {
			voiceEngine.setPanel(panel);
		}
	}
	
	public boolean isVoiceStarted() {
		return voiceStarted;
	}
	
	private void exitVoiceState() {
		// When Voice is not the top state it is removed with runRemoveState; the exit event then
		// runs in both cases.
		if (!"Voice".equals(RouteGuideFSM.getInstance().getTopState())) {
			RouteGuideFSM.getInstance().runRemoveState("Voice");
		}
		RouteGuideFSM.getInstance().run("退出语音态");
		GuideViewController.getInstance().onVoiceStateExited();
	}
	
	private void finishUi() {
		// 释放 唤醒语音UI
		if (voiceEngine != null) {
			LogUtil.e(TAG, "XDVoice uiFinish()");
			voiceEngine.finishUi();
		}
	}

	@Override
	public void onPlayStart() {

	}
	
	@Override
	public void onPlayEnd(String speechId) {
		// Logs only while a response is held, so after finishVoice2 clears it, this does nothing.
		if (response == null) {
			return;
		}
		LogUtil.e(TAG, "onPlayEnd speechId = " + speechId
				+ ",mResponse.needVoiceInput = " + response.needVoiceInput);
	
	}
	
	public String getLastDesc() {
		return lastDescJson;
	}
	
	private void notifyRouteGuideVoice() {

		// The route-guide event is sent only while guidance is active.
		if (GuideStateModel.getInstance().active == true) {
			RouteGuideManager.getInstance().dispatchEvent(2, true);
		}
	}
}
