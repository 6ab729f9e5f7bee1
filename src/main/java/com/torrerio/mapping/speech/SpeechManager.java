/*
 * Wraps the iFlytek speech recognizer in a process-wide singleton for Mandarin dictation. The
 * static init must run first, because it creates the SpeechUtility from the app id; getInstance
 * returns null until that utility exists, and otherwise creates the shared recognizer. The setters
 * only store timeouts, punctuation and an audio path; these reach the recognizer when
 * startListening or startControlListening runs. One RecognizerListener adapter receives every
 * engine callback, turns JSON results into plain text and forwards everything to the most recently
 * supplied IntelligentSpeechListener.
 */
package com.torrerio.mapping.speech;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Class of speech manager
 */
public class SpeechManager {
	private static final String TAG = "SpeechManager";
	
	/**
	 * The singleton and the recognizer are static and shared by every caller; each getInstance
	 * call replaces the recognizer.
	 */
	private static SpeechManager mSpeechManager = null;
	private static String mAppID = "";
	private static SpeechRecognizer mSpeechRecognizer = null;

	private IntelligentSpeechListener mIntelligentSpeechListener = null;
	/**
	 * Return code of the last startListening call; zero means the engine accepted the start, and
	 * any other value is only logged.
	 */
	private int ret = 0;

	private String mEngineType = "cloud";
	private String mAudioPath = null;
	private boolean mIsPunctuation = true;
	
	/**
	 * Endpoint detection timeouts in milliseconds, sent as strings each time listening starts; a
	 * change made during a session applies only to the next start.
	 */
	private int mVAD_BOS = 3000;
	private int mVAD_EOS = 1800;
	
	private SpeechManager() {

	}

	/**
	 * init method for speech manager, should invoke it firstly, when use speech function
	 * @param context : Application context
	 * @param appid : id applied in xunfei
	 */
	public static void init(Context context, String appid) {
		if (context == null) {
			Log.e(TAG, "init failed: context is null！");
			return;
		}

		if (appid == null || appid.equals("")) {
			Log.e(TAG, "init failed: appid is null!");
			return;
		}

		// getInstance later checks for the utility created here, so any early return above leaves
		// getInstance returning null.
		mAppID = appid;
		SpeechUtility.createUtility(context, "appid=" + mAppID);
		Setting.setLogLevel(Setting.LOG_LEVEL.low);
	}

	/**
	 * Return singleton SpeechManager
	 * @param context : Application context
	 */
	public synchronized static SpeechManager getInstance(Context context) {
		if (context == null) {
			Log.e(TAG, "getInstance failed: context is null！");
			return null;
		}

		if (SpeechUtility.getUtility() == null) {
			Log.e(TAG, "You should init firstly , or init correctly!");
			return null;
		}
		
		// A new recognizer is created on every call and replaces the static one, even when the
		// singleton already exists; mInitListener only logs a non-zero init code.
		mSpeechRecognizer = SpeechRecognizer.createRecognizer(context, mInitListener);
		
		if (mSpeechManager == null) {
			mSpeechManager = new SpeechManager();
		}
		return mSpeechManager;
	}

	private static InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			if (code != 0) {
				Log.e(TAG, "语音组件初始化失败，错误码：" + code);
			}
		}
		
	};
	
	/**
	 * Return if SDK is listening speech or not
	 */
	public boolean isListening() {
		// Returns false both when the engine is not listening and when getInstance never created a
		// recognizer.
		if (mSpeechRecognizer == null) {
			Log.e(TAG, "SpeechRecognizer is null！");
			return false;
		}
		return mSpeechRecognizer.isListening();
	}
	
	/**
 	 * Release internal resources of the recognizer
 	 */
	public boolean destroy() {
		// Returns the recognizer's own destroy result, or false when no recognizer was ever
		// created.
		if (mSpeechRecognizer == null) {
			Log.e(TAG, "SpeechRecognizer is null！");
			return false;
		}
		return mSpeechRecognizer.destroy();
	}

	/**
	 * Set listner，start listening
	 * @param intelligentSpeechListener : Listener of speech listening, using to callback when speech results occur
	 */
	public void startListening(IntelligentSpeechListener intelligentSpeechListener) {
		if (intelligentSpeechListener == null) {
			Log.e(TAG, "IntelligentSpeechListener is null！");
			return;
		}
		
		// The listener is stored before the recognizer check, so it replaces the previous listener
		// even when listening cannot start.
		mIntelligentSpeechListener = intelligentSpeechListener;

		if (mSpeechRecognizer == null) {
			Log.e(TAG, "SpeechRecognizer is null！");
			return;
		}
		
		// Parameters are rebuilt on every start, so any setter changes made since the last session
		// apply here.
		setParameter();
		ret = mSpeechRecognizer.startListening(mRecognizerListener);
		if (ret != 0) {
			Log.e(TAG, "startListening: "+"ErrorCode=" + ret);
		}
	}

	/**
	 * Set listener，start listening for editing mode
	 * @param intelligentSpeechListener：Listener of speech listening, using to callback when speech results occur
	 */
	void startControlListening(IntelligentSpeechListener intelligentSpeechListener) {
		if (intelligentSpeechListener == null) {
			Log.e(TAG, "IntelligentSpeechListener is null！");
			return;
		}
		
		mIntelligentSpeechListener = intelligentSpeechListener;
		
		if (mSpeechRecognizer == null) {
			Log.e(TAG, "SpeechRecognizer is null！");
			return;
		}

		// Same flow as startListening, but setControlParameter ignores the punctuation and
		// audio-path settings.
		setControlParameter();
		ret = mSpeechRecognizer.startListening(mRecognizerListener);
		if (ret != 0) {
			Log.e(TAG, "startListening: "+"ErrorCode=" + ret);
		}
	}

	/**
	 * Stop listening
	 */
	public void stopListening() {
		if (mSpeechRecognizer == null) {
			Log.e(TAG, "SpeechRecognizer is null！");
			return;
		}
		mSpeechRecognizer.stopListening();
	}

	/**
	 * Cancel the current listening
	 */
	public void cancel() {
		if (mSpeechRecognizer == null) {
			Log.e(TAG, "SpeechRecognizer is null！");
			return;
		}
		mSpeechRecognizer.cancel();
	}

	/**
	 * A single adapter serves all sessions; each callback forwards to the current listener, or
	 * only logs when none has been given. Engine events reaching onEvent are ignored.
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			if (mIntelligentSpeechListener != null) {
				mIntelligentSpeechListener.onVolumeChanged(volume);
			}else {
				Log.e(TAG, "onVolumeChanged()：IntelligentSpeechListener is null！");
			}
		}

		@Override
		public void onBeginOfSpeech() {
			if (mIntelligentSpeechListener != null) {
				mIntelligentSpeechListener.onBeginOfSpeech();
			}else {
				Log.e(TAG, "onBeginOfSpeech()：IntelligentSpeechListener is null！");
			}
		}

		@Override
		public void onEndOfSpeech() {
			if (mIntelligentSpeechListener != null) {
				mIntelligentSpeechListener.onEndOfSpeech();
			}else {
				Log.e(TAG, "onEndOfSpeech()：IntelligentSpeechListener is null！");
			}
		}

		@Override
		public void onResult(RecognizerResult recognizerResult, boolean isLast) {
			if (recognizerResult == null) {
				Log.e(TAG, "onResult()：recognizerResult is null");
				if (mIntelligentSpeechListener != null) {
					mIntelligentSpeechListener.onError("onResult()：recognizerResult is null！");
				}else {
					Log.e(TAG, "onResult()：IntelligentSpeechListener is null！");
				}
			}else {
				// Each engine result is converted and delivered separately, and isLast is passed
				// through so the caller can tell which piece is the final one.
				String result = resolveResult(recognizerResult);
				if (mIntelligentSpeechListener != null) {
					mIntelligentSpeechListener.onResult(result, isLast);
				}else {
					Log.e(TAG, "onResult()：IntelligentSpeechListener is null！");
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
			
			// A null error takes the same branch as a missing listener and is only logged.
			if (mIntelligentSpeechListener != null && error != null) {
				Log.e(TAG, error.getPlainDescription(true));
				// One specific error code gets an extra diagnostic log line; the description is
				// forwarded in either case.
				if (error.getErrorCode() == 10407) {
					Log.e(TAG,"AppId与下载的SDK不一致");
				}
				mIntelligentSpeechListener.onError(error.getErrorDescription());
			}else {
				Log.e(TAG, "onError()：IntelligentSpeechListener is null！");
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};
	

	private String resolveResult(RecognizerResult recognizerResult) {
		return parseSpeechResult(recognizerResult.getResultString());
	}

	// 解析JSON格式的语音结果
	private String parseSpeechResult(String str) {
		// Takes the first candidate, cw[0], of each entry in "ws" and joins their "w" texts; for
		// example {"ws":[{"cw":[{"w":"北京"}]},{"cw":[{"w":"天安门"}]}]} gives 北京天安门. Any parse failure
		// is printed and swallowed, and the text gathered so far is returned, which may be empty.
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(str);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	/**
	 * Set the time of setting front endpoint detection<br>
	 * The unit is ms.
	 * @param vad_bos_time : The time of setting front endpoint detection
	 */
	public void setVAD_BOS_Time(int vad_bos_time) {
		// No range check is made; the value is stored as given and sent on the next start.
		mVAD_BOS = vad_bos_time;
		return;
	}

	/**
	 * Set back endpoint detection time<br>
	 * The unit is ms.
	 * @param vad_eos_time : The time of setting back endpoint detection
	 */
	public void setVAD_EOS_Time(int vad_eos_time) {
		mVAD_EOS = vad_eos_time;
		return;
	}

	/**
	 * Set audio save path
	 * @param audioPath : audio save path, can set null
	 */
	public void setAudioPath(String audioPath) {
		// The path is checked only when a session starts, inside setParameter.
		mAudioPath = audioPath;
		return;
	}

	/**
	 * Set result including punctuation<br>
	 * Default is true, has punctuation<br>
 	 * @param isPunctuation : Result if including punctuation
	 */
	public void setIsPunctuation(boolean isPunctuation) {
		mIsPunctuation = isPunctuation;
		return;
	}
	
	private void setParameter() {
		
		// Builds the full dictation setup: it first clears all earlier parameters, then sets the
		// cloud engine, JSON results, Mandarin Chinese, endpoint timeouts, punctuation and the
		// dictation domain.
		if (mSpeechRecognizer == null) {
			Log.e(TAG, "SpeechRecognizer is null");
			return;
		}
		
		// 清空参数
		mSpeechRecognizer.setParameter("params", null);
		// 设置识别引擎
		mSpeechRecognizer.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mSpeechRecognizer.setParameter("result_type", "json");
		// 设置语言
		mSpeechRecognizer.setParameter("language", "zh_cn");
		// 设置语言区域
		mSpeechRecognizer.setParameter("accent", "mandarin");
		
		mSpeechRecognizer.setParameter("vad_bos", String.valueOf(mVAD_BOS));
		mSpeechRecognizer.setParameter("vad_eos", String.valueOf(mVAD_EOS));

		// asr_ptt 1 keeps punctuation in the result, and 0 leaves it out.
		if (mIsPunctuation) {
			mSpeechRecognizer.setParameter("asr_ptt","1");
		}else {
			mSpeechRecognizer.setParameter("asr_ptt","0");
		}

		// 设置听写引擎
		mSpeechRecognizer.setParameter("domain", "iat");
		// 设置音频保存路径，仅支持wav格式
		if (mAudioPath != null) {
			File file = new File(mAudioPath);
			// Audio is saved only when the path is not an existing directory and ends with wav.
			// For example, /sdcard/rec.wav is used, while /sdcard/rec is only logged as an error.
			// A null path simply skips saving.
			if (!file.isDirectory() && mAudioPath.endsWith("wav")) {
				mSpeechRecognizer.setParameter("audio_format", "wav");
				mSpeechRecognizer.setParameter("asr_audio_path", mAudioPath);
			}else {
				Log.e(TAG, "AudioPath is error!");
			}

		}else {
			Log.d(TAG, "AudioPath is null");
		}

	}
	
	private void setControlParameter() {
		
		if (mSpeechRecognizer == null) {
			Log.e(TAG, "SpeechRecognizer is null");
			return;
		}
		
		// 清空参数
		mSpeechRecognizer.setParameter("params", null);
		// 设置识别引擎
		mSpeechRecognizer.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mSpeechRecognizer.setParameter("result_type", "json");
		// 设置语言
		mSpeechRecognizer.setParameter("language", "zh_cn");
		// 设置语言区域
		mSpeechRecognizer.setParameter("accent", "mandarin");
		
		mSpeechRecognizer.setParameter("vad_bos", String.valueOf(mVAD_BOS));
		mSpeechRecognizer.setParameter("vad_eos", String.valueOf(mVAD_EOS));

		// Punctuation is always off here, whatever setIsPunctuation chose, and no audio path is
		// ever set.
		mSpeechRecognizer.setParameter("asr_ptt","0");

		// 设置听写引擎
		mSpeechRecognizer.setParameter("domain", "iat");

	}
	
	
	
}
