/*
 * Hosts the game. onCreate starts the SEngine, wires it to the GL surface and starts a background
 * fetch of a server action; when the renderer reports its GL context, rendererCreatedFinished
 * loads resources, adds the splash scene and sets up sound. Background threads fetch the update
 * JSON, read the best 24-hour score and post scores over HTTP. UI work from those threads and from
 * game code goes through mHandler (the MSG_* codes) or runOnUiThread. The action field, filled by
 * the update thread, drives the server-action dialog, the exit ads popup and whether the rate
 * prompt may appear.
 */
package com.mirarix.brick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.common.SysConfig;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.common.SysUtil;
import com.mirarix.brick.data.ServerAction;
import com.mirarix.brick.scene.SceneGameOver;
import com.mirarix.brick.scene.SceneMenu;
import com.mirarix.brick.scene.SceneSplash;
import com.mirarix.brick.sql.SettingMng;
import com.mirarix.highscore.HighScoreActivity;
import com.mirarix.highscore.PostParam;
import com.mirarix.highscore.ScoreManager;
import com.mirarix.highscore.SubmitScoreListener;
import com.mirarix.sengine.IGLInitListener;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.common.SegDebug;
import com.mirarix.sengine.opengl.GLRenderer;
import com.mirarix.sengine.opengl.GLSurfaceView;
import com.mirarix.sengine.renderer.SegScene;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

/**
 * All AdListener callbacks below are empty, so ad load results change nothing here.
 */
public class BreakBrick extends Activity implements IGLInitListener, AdListener {
	protected SEngine _engine;
	protected GLSurfaceView _surfaceView;
	/**
	 * True while the GL surface is paused, so doPause and doResume each run only once per
	 * transition.
	 */
	protected boolean mPaused;
	public static final String NO_INTERNET_MESSAGE = "No internet connection found. Please check and try again";
	private ProgressDialog progressDlg;
	protected static final String RATE_MESSGAE = "If you like Brick Breaker, please rate it on the Market to support developer. Many thanks!";
	
	/**
	 * Set once the splash scene is added, so any later rendererCreatedFinished call skips
	 * reloading resources and re-adding scenes.
	 */
	private boolean mStartGame = false;
	
	protected LinearLayout layoutAd;
	protected AdView adView;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		SegDebug.log("------- On create activity");
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mPaused = false;
		_engine = SEngine.createEngine();
		_engine.setActivity(this);
		_engine.init();
		SysConfig.getInstance();
		
		// Config volume change
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Handle Advertise
		layoutAd = findViewById(R.id.layoutAd);
		// The banner is made visible and starts loading at once, but hideAd at the end of onCreate
		// posts a hide, so it starts hidden.
		adView = findViewById(R.id.adView);
		adView.setVisibility(View.VISIBLE);
		adView.setAdListener(this);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		
		initSurface();
		// The update thread only writes action and serverActionReady, so starting it before
		// mHandler exists is fine.
		checkUpdate();
		
		// The no-argument Handler binds to the calling thread's Looper, here the main thread, so
		// every case below runs on the UI thread; showAd, hideAd and the other senders need
		// mHandler set first.
		mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SERVER_ACTION : {
					// msg.obj carries the ServerAction posted by processServerAction.
					final ServerAction action = (ServerAction) msg.obj;
					// Any other action type is ignored.
					switch (action.actionType) {
					case ServerAction.ACTION_NONE : {
						// Nothing to do
						break;
					}
					case ServerAction.ACTION_SHOW_MESSAGE : {
						// Plain message
						final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(BreakBrick.this)
						  .setIcon(android.R.drawable.ic_dialog_info)
						  .setTitle("Message")
						  .setMessage(action.message)
						  .setPositiveButton("OK", null);
						dlgBuilder.show();
						break;
					}
					case ServerAction.ACTION_FORCE_UPDATE : {
						// Required update, cannot be dismissed
						final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(BreakBrick.this)
						  .setIcon(android.R.drawable.ic_dialog_alert)
						  .setTitle("Update")
						  .setMessage(action.message)
						  .setPositiveButton("Update", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									// action.tag must be a String URL; a failed cast or no app to
									// open it is caught and printed.
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) action.tag)));
								}
								catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						  });
						// With cancel disabled, back and outside taps cannot close it; the only
						// way out is the Update button.
						dlgBuilder.setCancelable(false);
						dlgBuilder.show();
						break;
					}
					case ServerAction.ACTION_UPDATE : 
					case ServerAction.ACTION_TO_URL : {
						// Optional update or link
						AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(BreakBrick.this)
						  .setIcon(android.R.drawable.ic_dialog_info);
						// ACTION_UPDATE gives the title "Update", ACTION_TO_URL gives "Goto"; both
						// open action.tag on Yes.
						dlgBuilder.setTitle((action.actionType == ServerAction.ACTION_UPDATE) ? "Update" : "Goto");
						dlgBuilder.setMessage(action.message);
						dlgBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										try {
											startActivity(new Intent(Intent.ACTION_VIEW, 
																	Uri.parse((String) action.tag)));
										}
										catch (Exception ex) {
											ex.printStackTrace();
										}
									}
						});
						dlgBuilder.setNegativeButton("No", null);
						dlgBuilder.show();
						break;
					}
					}
					break;
				}
				case MSG_REQUIRE_RATE : {
					BrickDebug.log("----------- SHOW REQUIRE RATE");
					AlertDialog.Builder dlgBuild = new AlertDialog.Builder(BreakBrick.this);
					dlgBuild.setIcon(android.R.drawable.ic_dialog_info).setTitle("Brick breaker");
					dlgBuild.setMessage(RATE_MESSGAE);
					dlgBuild.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try {
										SettingMng configMng = SettingMng.getInstance();
										// Both Yes and No mark the app as rated, so
										// checkRequireRate never asks again; only Yes opens the
										// market page.
										configMng.markAsRated();
										startActivity(new Intent(Intent.ACTION_VIEW, 
																 Uri.parse(SysConfig.URL_MARKET)));
									}
									catch (Exception ex) {
										ex.printStackTrace();
									}
								}
					});
					dlgBuild.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try {
										SettingMng configMng = SettingMng.getInstance();
										configMng.markAsRated();
									}
									catch (Exception ex) {
										ex.printStackTrace();
									}
								}
					});
					dlgBuild.setNeutralButton("Later", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// "Later" only stamps the time, so checkRequireRate stays
									// quiet for TIME_NEXT_ASK_RATED (one hour) and may then ask
									// again.
									lastRatedDecide = System.currentTimeMillis();
								}
					});
					dlgBuild.show();
					break;
				}
				case MSG_SHOW_ADD : {
					// msg.obj is the Boolean boxed by showAd.
					boolean adAtTop = (Boolean) msg.obj;
					if (adAtTop)
						setAddAtTop();
					else
						setAddAtBottom();
					requestNewAd();
					// The ad is moved first, then a fresh ad is requested; the animation flag is
					// the inverse of adAtTop, so a bottom ad uses anim_slide_in and a top ad
					// anim_slide_out_top.
					showView(adView, !adAtTop);
					break;
				}
				case MSG_HIDE_ADD : {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutAd.getLayoutParams();
					// setAddAtTop and setAddAtBottom each replace the params with a single rule,
					// so a bottom rule means the ad sits at the bottom and hides with
					// anim_slide_out; otherwise anim_slide_in_top is used.
					if (params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] == RelativeLayout.TRUE) {
						hideView(adView, true);
					}
					else {
						hideView(adView, false);
					}
					break;
				}
				case MSG_SERVER_ADD : {
					// Uses the action field, not msg.obj; showAdIfPossible only posts this when
					// action has ads.
					AdsPopupDialog dlg = new AdsPopupDialog(BreakBrick.this, "Ads", action.lstAds);
					dlg.show();
					break;
				}
				case MSG_SHOW_INPUT : {
					String name = (String) msg.obj;
					// msg.obj is the current name passed to sendMsgShowNameInput.
					showNameInput(name);
					break;
				}
				default : 
					break;
				}
			}
			
		};
		
		hideAd();
	}
	
	// ---------------------------------------- Handle Ads -----------------------------------------------
	public void showAdIfPossible() {
		// Without a server action or with an empty ad list the activity exits at once; otherwise
		// the popup's buttons finish it.
		if (action != null && action.lstAds.size() > 0) {
			Message msg = new Message();
			msg.what = MSG_SERVER_ADD;
			mHandler.sendMessage(msg);
		}
		else {
			GameSound.getInstance().cleanup();
			finish();
		}
	}
	
	/**
	 * Each call starts a new ad load on the same AdView.
	 */
	public void requestNewAd() {
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	// ---------------------------------------- End Ads --------------------------------------------------
	
	public void showHighScore() {
		if (!isOnline()) {
			showMessageBoxOnUIThread(NO_INTERNET_MESSAGE);
		}
		else {
			Intent i = new Intent(this, HighScoreActivity.class);
			startActivity(i);
		}
	}
	
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Counts a connecting network as online, unlike isNetworkAvailable, which needs an
	    // established connection.
	    return cm.getActiveNetworkInfo() != null && 
	       cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	/**
	 * Fetches the update URL off the main thread; any fetch error is turned into an empty string,
	 * which leaves action unset and serverActionReady false.
	 */
	private void checkUpdate() {
		new Thread() {
			public void run() {
				String json;
				try {
					json = SysUtil.getHtmlContent(SysConfig.getInstance().getUpdateUrl());
				}
				catch (Exception ex) {
					ex.printStackTrace();
					json = "";
				}
				if (!json.equals("")) {
					// action and serverActionReady are only set here, and only once parsing yields
					// a non-null ServerAction; nothing in this class resets them.
					action = ServerAction.parseAction(json);
					if (action != null) {
						serverActionReady = true;
					}
				}
			};
		}.start();
	}
	
	public void checkRequireRate() {
		// The rate prompt is skipped while a server action other than ACTION_NONE is pending.
		if (SysConfig.getInstance().allowRating() && (action == null || action.actionType == ServerAction.ACTION_NONE)) {
			SettingMng configMng = SettingMng.getInstance();
			// With lastRatedDecide still 0 the current time far exceeds one hour, so this check
			// passes; after "Later" at time T, calls before T + 3,600,000 ms return here.
			if ((System.currentTimeMillis() - lastRatedDecide) < TIME_NEXT_ASK_RATED)
				return;
			
			if (configMng.isRated())
				return;

			boolean netWorkAvail = isNetworkAvailable();
			if (netWorkAvail) {
				BrickDebug.log("----------- Network avail:" + netWorkAvail);
				int numAccess = configMng.getCountPlayed();
				BrickDebug.log("------------- Num access:" + numAccess);
				// Strictly greater: the prompt needs at least COUNT_PLAYED_TO_RATE + 1 recorded
				// plays.
				if (numAccess > SysGlobal.COUNT_PLAYED_TO_RATE) {
					Message msg = new Message();
					msg.what = MSG_REQUIRE_RATE;
					mHandler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Posts even an ACTION_NONE action, which the handler then ignores.
	 */
	public void processServerAction() {
		if (action != null) {
			Message msg = new Message();
			msg.what = MSG_SERVER_ACTION;
			msg.obj = action;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Message codes for mHandler; each sender method sets one of these as msg.what.
	 */
	private final int MSG_SERVER_ACTION = 1;
	private final int MSG_REQUIRE_RATE = 2;
	private final int MSG_SHOW_ADD = 3;
	private final int MSG_HIDE_ADD = 4;
	private final int MSG_SERVER_ADD = 5;
	private final int MSG_SHOW_INPUT = 6;
	/**
	 * Null until the update thread parses a server response.
	 */
	private ServerAction action = null;
	public boolean serverActionReady = false;
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    return networkInfo != null && networkInfo.isConnected();
	}
	
	// -------------------------------------------------- IGLInitListener implementation ------------------------------------
	public boolean addAtTop = false;
	
	@Override
	public void rendererCreatedFinished(GL10 gl) {
		BrickDebug.log("---------- Render created finish");
		if (_engine != null && !mStartGame) {
			// Resources load with the GL context first; the splash scene is then sized to the
			// engine's view width and height and made active.
			ResLoader.getInstance().loadInit(this, gl);
			
			// Now add scene
			SegScene sceneSplash = new SceneSplash(0.0f, 0.0f, SEngine.getEngine().getViewWidth(),
										  		   SEngine.getEngine().getViewHeight(), this, gl);
			_engine.addScene(SysGlobal.SCENE_SPLASH, sceneSplash);
			_engine.setActiveScene(SysGlobal.SCENE_SPLASH);
			
			mStartGame = true;
			// Init sound
			GameSound.getInstance().initSounds(this);
		}
	}

	/**
	 * Callable from any thread; the dialog itself is built on the handler's UI thread.
	 */
	public void sendMsgShowNameInput(String name) {
		Message msg = new Message();
		msg.what = MSG_SHOW_INPUT;
		msg.obj = name;
		mHandler.sendMessage(msg);
	}
	
	private void showNameInput(String name) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle("Your name");
		
		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		input.setHint("Your name");
		// A trimmed, lowercased "unnamed" counts as no name, so " Unnamed " leaves the field empty
		// and shows the hint.
		if (name != null && !name.trim().toLowerCase().equals("unnamed"))
			input.setText(name);
		alert.setView(input);
		
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			String value = input.getText().toString();
			// Names are capped at 15 characters: a 20-character entry keeps its first 15.
			if (value.length() > 15)
				value = value.substring(0, 15);
			
			SegScene scene = SEngine.getEngine().getActiveScene();
			// The new name is applied only if the game-over scene is still active when Ok is
			// pressed.
			if (scene instanceof SceneGameOver) {
				((SceneGameOver)scene).changeName(value);
			}
		  }
		});
		
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    // Canceled.
		  }
		});
		
		alert.show();
	}
	
	/**
	 * Safe to call from background threads because the dialog is built inside runOnUiThread.
	 */
	private void showMessageBoxOnUIThread(final String message) {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(BreakBrick.this);
				alert.setTitle("Brick Breaker");
				alert.setMessage(message); 
				alert.setPositiveButton("Ok", null);
				alert.show();
			}
		});
	}
	
	/**
	 * Returns silently when offline; otherwise reads the best 24-hour score on a background
	 * thread, stores it only when positive and asks the menu scene, if present, to reload it.
	 */
	public void updateBest24() {
		if (!isOnline()) {
			return;
		}
		
		new Thread() {
			public void run() {
				ScoreManager scoreManager = ScoreManager.getInstance();
				int bestScore = scoreManager.getBest24Score();
				BrickDebug.log("---- Force update best 24:" + bestScore);
				if (bestScore > 0) {
					SettingMng.getInstance().save24Best(bestScore);
					
					SegScene scene = SEngine.getEngine().getScene(SysGlobal.SCENE_MENU);
					if (scene != null && scene instanceof SceneMenu) {
						SceneMenu sceneMenu = (SceneMenu) scene;
						sceneMenu.reloadBestScore();
					}
				}
			};
		}.start();
	}
	
	
	/**
	 * Offline, only a message is shown and the listener is not called. Online, a thread posts game
	 * id, player, score type "0" and the score, then shows the server's message and reports its
	 * success flag; any failure reports false.
	 */
	public void submitScore(final String player, final int score, final SubmitScoreListener listener) {
		if (!isOnline()) {
			showMessageBoxOnUIThread(BreakBrick.NO_INTERNET_MESSAGE);
		}
		else {
			new Thread() {
				public void run() {
					BreakBrick.this.runOnUiThread(new Runnable() {
						public void run() {
							// Indeterminate and cancelable; it is posted to the UI thread, so
							// progressDlg may still be null when the thread reaches the catch
							// block, hence the null check there.
							progressDlg = ProgressDialog.show(BreakBrick.this, "Brick Breaker", "Submitting ...", true, true);
						}
					});
					
					try {
						List<PostParam> lstParam = new ArrayList<PostParam>();
						lstParam.add(new PostParam(ScoreManager.PARAM_GAME_ID, ScoreManager.GAME_BRICK));
						lstParam.add(new PostParam(ScoreManager.PARAM_PLAYER, player));
						lstParam.add(new PostParam(ScoreManager.PARAM_SCORE_TYPE, "0"));
						lstParam.add(new PostParam(ScoreManager.PARAM_SCORE, "" + score));

						String strJson = SysUtil.sendHttpPostRequest("http://scores.example/score/upscore.php", lstParam);
						JSONObject jsonObj = new JSONObject(strJson);

						boolean success = jsonObj.getBoolean("success");
						String msg = jsonObj.getString("message");
						showMessageBoxOnUIThread(msg);
						// The listener is called on this background thread, not the UI thread.
						listener.scoreSubmitDone(success, "");
						
						BreakBrick.this.runOnUiThread(new Runnable() {
							public void run() {
								progressDlg.dismiss();
							}
						});
					}
					catch (Exception e) {
						BreakBrick.this.runOnUiThread(new Runnable() {
							public void run() {
								if (progressDlg != null)
									progressDlg.dismiss();
							}
						});
						showMessageBoxOnUIThread("Error submiting score. Please try again");
						listener.scoreSubmitDone(false, "");
					}
				};
			}.start();
		}
	}
	
	
	// --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onResume() {
		SegDebug.log("------- On resume activity");
		
		// Re-show a top ad after a short delay
		try {
			// A visible top ad is hidden and, after 1300 ms on a helper thread, shown again;
			// showAd posts through mHandler, so the view changes still happen on the UI thread.
			if ((adView.getVisibility() == View.VISIBLE) && addAtTop) {
				hideAd();
				new Thread() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(1300);
							showAd(addAtTop);
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		super.onResume();
		// The surface is resumed only if onPause had paused it.
		if (mPaused)
			doResume();
	}
	
	@Override
	public void onPause() {
		SegDebug.log("------- On pause activity");
		super.onPause();
		if (!mPaused)
			doPause();
	}
	
	private void doResume() {
		mPaused = false;
		_surfaceView.onResume();
	}
	
	private void doPause() {
		mPaused = true;
		_surfaceView.onPause();
	}
	
	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private final long TIME_NEXT_ASK_RATED = 3600000;
	/**
	 * Time of the last "Later" choice; 0 means none yet.
	 */
	private long lastRatedDecide = 0;
	private Handler mHandler;
	
	public void showAd(boolean atTop) {
		Message msg = new Message();
		msg.what = MSG_SHOW_ADD;
		msg.obj = atTop;
		mHandler.sendMessage(msg);
	}
	
	public void hideAd() {
		Message msg = new Message();
		msg.what = MSG_HIDE_ADD;
		mHandler.sendMessage(msg);
	}
	
	public void setAddAtTop() {
		// New params replace the old ones entirely, so the bottom rule is dropped and MSG_HIDE_ADD
		// sees only the top rule.
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutAd.setLayoutParams(params);
		addAtTop = true;
	}
	
	public void setAddAtBottom() {
		// Likewise replaces the params, leaving only the bottom rule for MSG_HIDE_ADD to find.
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutAd.setLayoutParams(params);
		addAtTop = false;
	}
		
	// Ad listener
	@Override
	public void onDismissScreen(Ad ad) {}
	
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {}
	
	@Override
	public void onLeaveApplication(Ad ad) {}
	
	@Override
	public void onPresentScreen(Ad ad) {}
	
	@Override
	public void onReceiveAd(Ad ad) {}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BrickDebug.log("------------ On Keydown:" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the engine first; if the engine does not consume it, the default
			// handling runs, which finishes the activity. Other keys go to the engine and then to
			// the default handling as well.
			if (_engine.onKeyBack())
				return true;
		}
		else {
			_engine.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void initSurface() {
		_surfaceView = findViewById(R.id.glSurface);
		_surfaceView.setEngine(_engine);
		// Returning true consumes every key sent to the surface while it has focus, so such keys
		// skip both the view's default handling and this activity's onKeyDown.
		_surfaceView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent ke) {
				BrickDebug.log("--------------- Key on surface view:" + keyCode);
				return true;
			}
		});
		
		// The display metrics are only logged.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SegDebug.log(String.format("---- Screen W=%d  H=%d  Density=%f", dm.widthPixels,
				      dm.heightPixels, dm.scaledDensity));
		
		// The renderer gets this activity, which implements IGLInitListener.
		GLRenderer renderer = new GLRenderer(this);
		_surfaceView.setRenderer(renderer);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	protected void showView(View v, boolean goToTop) {
		try {
			if (v != null) {
				// Animates only on a change from hidden to visible; goToTop true picks
				// anim_slide_in, false anim_slide_out_top.
				if (v.getVisibility() != View.VISIBLE) {
					Animation anim = AnimationUtils.loadAnimation(this, goToTop ? R.anim.anim_slide_in : R.anim.anim_slide_out_top);
					v.startAnimation(anim);
					v.setVisibility(View.VISIBLE);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void hideView(View v, boolean goToDown) {
		try {
			if (v != null) {
				// Animates only if the view is visible; GONE also frees its layout space. goToDown
				// true picks anim_slide_out, false anim_slide_in_top.
				if (v.getVisibility() == View.VISIBLE) {
					Animation anim = AnimationUtils.loadAnimation(this, goToDown ? R.anim.anim_slide_out : R.anim.anim_slide_in_top);
					v.startAnimation(anim);
					v.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
