/*
 * Plays a live stream for a fixed device serial and camera number through EZOpenSDK. A worker
 * thread creates the player and posts MSG_ON_DEVICE_RESPONSE to the main-thread handler, which
 * attaches the surface holder and starts real play. The SurfaceHolder callbacks keep the player's
 * holder in step with the surface, and onDestroy stops and releases the player.
 */
package com.work.app.ztea.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dream.library.utils.annotation.annotation.ViewInject;
import com.dream.library.utils.annotation.annotation.event.OnClick;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;

public class ControlEZUIActivity extends BaseActivity implements SurfaceHolder.Callback {


	private SurfaceHolder mRealPlaySh;
	@ViewInject(R.id.remoteplayback_sv)
	SurfaceView mRealPlaySv;
	private static final int MSG_ON_DEVICE_RESPONSE = 1;
	private static final int MSG_ON_PROGRESS = 2;
	private EZPlayer mEZPlayer = null;

	@Override
	protected void initView(Bundle savedInstanceState) {

		mRealPlaySh = mRealPlaySv.getHolder();
		mRealPlaySh.addCallback(this);
		// If creating the player throws, the stack trace is printed and mEZPlayer stays null, so
		// startPlay returns early.
		new Thread(){
			@Override
			public void run() {
				super.run();
				try{
					String deviceSerial = "J27992286";
					int cameraNo = 2;
					mEZPlayer = EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraNo);

					mHandler.sendEmptyMessage(MSG_ON_DEVICE_RESPONSE);
					mHandler.sendEmptyMessageDelayed(MSG_ON_PROGRESS, 4*1000);

				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}.start();


	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected View getLoadingTargetView() {
		return findViewById(R.id.remoteplayback_sv);
	}

	/**
	 * handleMessage acts only on MSG_ON_DEVICE_RESPONSE; the delayed MSG_ON_PROGRESS and any
	 * message the player sends after setHandler fall through to the default branch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_ON_DEVICE_RESPONSE:
					startPlay();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Uses whatever holder is current; if the surface is created later, surfaceCreated hands the
	 * new holder to the player.
	 */
	private void startPlay() {
		if(mEZPlayer == null) {
			return;
		}
		mEZPlayer.setHandler(mHandler);
		mEZPlayer.setSurfaceHold(mRealPlaySh);
		mEZPlayer.startRealPlay();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The holder is stored too, so a player created after this callback still gets it in
		// startPlay.
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(holder);
		}
		mRealPlaySh = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(null);
		}
		mRealPlaySh = null;
	}

	@OnClick({R.id.im_back})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.im_back:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Handler messages are removed first so startPlay cannot run after release; the player is
		// then stopped, detached from the surface and released.
		super.onDestroy();
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		if (mEZPlayer != null) {
			mEZPlayer.stopRealPlay();
			mEZPlayer.setSurfaceHold(null);
			mEZPlayer.release();
		}
		mRealPlaySh = null;

	}

	@Override
	public void onBackPressed() {
		System.out.println("onBackPressed");
		finish();
		super.onBackPressed();
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_control_ezui;
	}
}
