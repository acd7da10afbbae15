/*
 * Builds and uploads the game's images and fonts as OpenGL textures, holding them in one shared
 * instance. loadInit creates two 512-pixel atlas managers, puts only the splash image in the first
 * and uploads it. loadTheRest then decodes the game images, mostly from the packed
 * graphics/resource.bin and a few from loose asset files, adds each to the game atlas, sizes four
 * fonts from MapBuilder's brick height, and uploads fonts and atlas. The loadBitmap flag lets
 * later calls skip decoding and only upload again, and clearMemory resets it so the next load
 * rebuilds everything. loadTheRest needs loadInit to have run first, because the game atlas
 * manager is created there.
 */
package com.mirarix.brick;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mirarix.brick.common.BrickDebug;
import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.BitmapFont;
import com.mirarix.sengine.FrameTexture;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.SegFont;
import com.mirarix.sengine.SegTextureAtlasMng;
import com.mirarix.sengine.common.AssestsMng;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class ResLoader {
    /**
     * Fonts are created in loadTheRest and sized from the brick height; they stay null until that
     * method has run at least once.
     */
    public BaseFont fontNormal;
    public BaseFont fontNumber;
    public BaseFont fontNumberBig;
    public BaseFont fontSmall;
    /**
     * texSplash is filled by loadInit and the other textures by loadTheRest; each holds a decoded
     * image that was added to one of the two atlas managers below.
     */
    public FrameTexture texAmmo;
    public FrameTexture texAmmoBullet;
    public FrameTexture texAmmoRocket;
    public FrameTexture texArrow;
    public FrameTexture texBall;
    public FrameTexture texBallBreak;
    public FrameTexture texBallHot;
    public FrameTexture texBallLife;
    public FrameTexture texBrick;
    public FrameTexture texBrickBreak;
    public FrameTexture texBrickBreak2;
    public FrameTexture texBulletBreak;
    public FrameTexture texButtonEmpty;
    public FrameTexture texGameBgr;
    public FrameTexture texHudBoard;
    public FrameTexture texHudLevel;
    public FrameTexture texHudScore;
    public FrameTexture texItemBreak;
    public FrameTexture texItemGun;
    public FrameTexture texItemHot;
    public FrameTexture texItemLife;
    public FrameTexture texItemLong;
    public FrameTexture texItemRocket;
    public FrameTexture texItemShort;
    public FrameTexture texItemSlow;
    public FrameTexture texItemStick;
    public FrameTexture texItemX4;
    public FrameTexture texLblBest;
    public FrameTexture texLblLevel;
    public FrameTexture texLblName;
    public FrameTexture texLblScore;
    public FrameTexture texLogo;
    public FrameTexture texNewBest;
    public FrameTexture texPaddle;
    public FrameTexture texPaddleBullet;
    public FrameTexture texPaddleLong;
    public FrameTexture texPaddleRocket;
    public FrameTexture texPaddleShort;
    public FrameTexture texPaddleSlow;
    public FrameTexture texPaddleSticky;
    public FrameTexture texPileBottom;
    public FrameTexture texPileBottomLeft;
    public FrameTexture texPileBottomRight;
    public FrameTexture texPileLeft;
    public FrameTexture texPileRight;
    public FrameTexture texPileTop;
    public FrameTexture texPileTopLeft;
    public FrameTexture texPileTopRight;
    public FrameTexture texPowerItemGun;
    public FrameTexture texPowerItemHot;
    public FrameTexture texPowerItemLife;
    public FrameTexture texPowerItemLong;
    public FrameTexture texPowerItemRocket;
    public FrameTexture texPowerItemShort;
    public FrameTexture texPowerItemSlow;
    public FrameTexture texPowerItemStick;
    public FrameTexture texPowerItemX4;
    public FrameTexture texRocketExp;
    public FrameTexture texScoreBgr;
    public FrameTexture texSplash;
    public FrameTexture texTextDone;
    public FrameTexture texTextHelp;
    public FrameTexture texTextHighScore;
    public FrameTexture texTextMenu;
    public FrameTexture texTextNewGame;
    public FrameTexture texTextNextLevel;
    public FrameTexture texTextNo;
    public FrameTexture texTextOptions;
    public FrameTexture texTextPlay;
    public FrameTexture texTextResume;
    public FrameTexture texTextSoundOff;
    public FrameTexture texTextSoundOn;
    public FrameTexture texTextSubmit;
    public FrameTexture texTextVibrateOff;
    public FrameTexture texTextVibrateOn;
    public FrameTexture texTextYes;
    public FrameTexture texTileBrick;
    public FrameTexture texTitleGameOver;
    public FrameTexture texTitleHelp;
    public FrameTexture texTitleHighScore;
    public FrameTexture texTitleOptions;
    public FrameTexture texTouchPad;
    public FrameTexture texTtc;
    /**
     * Both managers are created in loadInit and replaced by new ones on each rebuild, so
     * references to them taken before clearMemory must not be reused afterwards.
     */
    public SegTextureAtlasMng _atlasGameMng = null;
    public SegTextureAtlasMng _atlasSplashMng = null;
    /**
     * True once loadTheRest has built and uploaded everything; while true, loadInit and
     * loadTheRest skip decoding and only upload the atlases and fonts to GL again.
     */
    private boolean loadBitmap = false;
    private static ResLoader _instance = null;

    /**
     * Creates the single instance on first call and returns the same one afterwards; there is no
     * locking around the null check.
     */
    public static ResLoader getInstance() {
        if (_instance == null) {
            _instance = new ResLoader();
        }
        return _instance;
    }

    /**
     * Must run on the GL thread with a current context, since it both queries and uploads through
     * gl; it runs before loadTheRest, whose game atlas it creates.
     */
    public void loadInit(Activity activity, GL10 gl) {
        int maxSize;
        try {
            int[] values = new int[1];
            // The GL_MAX_TEXTURE_SIZE query result is clamped to 512..1024 here, but only for the log.
            gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, values, 0);
            maxSize = values[0];
            BrickDebug.log("------------- Max texture size system:" + maxSize);
            // Example of the logged clamp: a device reporting 4096 logs 1024, and one reporting
            // 256 logs 512.
            if (maxSize > 1024) {
                maxSize = 1024;
            }
            if (maxSize < 512) {
                maxSize = 512;
            }
            BrickDebug.log("------------- Max texture size:" + maxSize);
        } catch (Exception e) {
            e.printStackTrace();
            BrickDebug.log("------------- Error get max texture size");
        }
        // The queried size is only logged; the atlases always use 512.
        maxSize = 512;
        try {
            // On the first call, or after clearMemory, both atlas managers are built anew and the
            // splash image is decoded from assets; the game atlas stays empty until loadTheRest
            // fills it.
            if (!this.loadBitmap) {
                this._atlasSplashMng = new SegTextureAtlasMng(maxSize);
                this._atlasGameMng = new SegTextureAtlasMng(maxSize);
                InputStream splash = activity.getAssets().open("graphics/splash.png");
                Bitmap bmp = BitmapFactory.decodeStream(splash);
                // The stream is closed by hand here, so an exception from decodeStream skips the
                // close and goes to the catch below.
                splash.close();
                this.texSplash = new FrameTexture(bmp);
                this._atlasSplashMng.addTexture(this.texSplash);
                // compute runs only after every texture of this atlas has been added, and
                // loadAtlasTexture below only after compute.
                this._atlasSplashMng.compute();
            }
            // Runs even when loadBitmap is true, so a call after the GL context was recreated
            // uploads the splash atlas built earlier without decoding it again.
            if (this._atlasSplashMng != null) {
                this._atlasSplashMng.loadAtlasTexture(gl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads everything except the splash; any exception, including a NullPointerException when
     * loadInit has not created _atlasGameMng, prints a trace and ends the process through
     * System.exit(1).
     */
    public void loadTheRest(Activity activity, GL10 gl) {
        BrickDebug.log("---------- Load rest data");
        try {
            if (!this.loadBitmap) {
                // Empties the game atlas first so that textures from an earlier build are not
                // packed again with the new ones.
                this._atlasGameMng.clearAtlas();
                // The file is read through the engine's activity rather than the activity
                // parameter; if data comes back null, the log prints "null" and the byte overloads
                // below fail on data.length.
                byte[] data = AssestsMng.readBinFile(SEngine.getEngine().getActivity(), "graphics/resource.bin");
                BrickDebug.log("----- Resouce size:" + (data == null ? "null" : data.length));
                // new_best.png, board_high_score.png and btn_text_submit.png come from loose asset
                // files, while the other images come from resource.bin through
                // Resource.readResource with a Resource constant.
                this.texNewBest = createFrameTexutre(activity, "graphics/new_best.png");
                this.texTileBrick = createFrameTexutre(Resource.readResource(data, Resource.TILE_BRICK_PNG));
                this.texGameBgr = createFrameTexutre(Resource.readResource(data, Resource.BGR_MAIN_PNG));
                this.texTouchPad = createFrameTexutre(Resource.readResource(data, Resource.TOUCH_PAD_PNG));
                this.texPileRight = createFrameTexutre(Resource.readResource(data, Resource.PILE_RIGHT_PNG));
                this.texPileLeft = createFrameTexutre(Resource.readResource(data, Resource.PILE_LEFT_PNG));
                this.texPileTop = createFrameTexutre(Resource.readResource(data, Resource.PILE_TOP_PNG));
                this.texPileBottom = createFrameTexutre(Resource.readResource(data, Resource.PILE_BOTTOM_PNG));
                this.texPileTopLeft = createFrameTexutre(Resource.readResource(data, Resource.PILE_TOP_LEFT_PNG));
                this.texPileTopRight = createFrameTexutre(Resource.readResource(data, Resource.PILE_TOP_RIGHT_PNG));
                this.texPileBottomLeft = createFrameTexutre(Resource.readResource(data, Resource.PILE_BOTTOM_LEFT_PNG));
                this.texPileBottomRight = createFrameTexutre(Resource.readResource(data, Resource.PILE_BOTTOM_RIGHT_PNG));
                this.texHudBoard = createFrameTexutre(Resource.readResource(data, Resource.BOARD_HUD_PNG));
                this.texLblName = createFrameTexutre(Resource.readResource(data, Resource.LBL_NAME_PNG));
                this.texLblScore = createFrameTexutre(Resource.readResource(data, Resource.LBL_SCORE_PNG));
                this.texLblLevel = createFrameTexutre(Resource.readResource(data, Resource.LBL_LEVEL_PNG));
                this.texLblBest = createFrameTexutre(Resource.readResource(data, Resource.LBL_BST_PNG));
                this.texScoreBgr = createFrameTexutre(activity, "graphics/board_high_score.png");
                this.texTextPlay = createFrameTexutre(Resource.readResource(data, Resource.BTN_TEXT_PLAY_PNG));
                this.texTextHighScore = createFrameTexutre(Resource.readResource(data, Resource.BTN_TEXT_HIGHSCORE_PNG));
                this.texTextHelp = createFrameTexutre(Resource.readResource(data, Resource.BTN_TEXT_HELP_PNG));
                this.texTextOptions = createFrameTexutre(Resource.readResource(data, Resource.BTN_TEXT_OPTIONS_PNG));
                this.texTextMenu = createFrameTexutre(Resource.readResource(data, Resource.BTN_TEXT_MENU_PNG));
                this.texTextNewGame = createFrameTexutre(Resource.readResource(data, Resource.BTN_TEXT_NEWGAME_PNG));
                this.texTextResume = createFrameTexutre(Resource.readResource(data, Resource.BTN_TEXT_RESUME_PNG));
                this.texTextDone = createFrameTexutre(Resource.readResource(data, Resource.BTN_TEXT_DONE_PNG));
                this.texTextNextLevel = createFrameTexutre(Resource.readResource(data, Resource.BTN_NEXT_LEVEL_PNG));
                this.texTextSubmit = createFrameTexutre(activity, "graphics/btn_text_submit.png");
                this.texTextSoundOn = createFrameTexutre(Resource.readResource(data, Resource.BTN_SOUND_ON_PNG));
                this.texTextSoundOff = createFrameTexutre(Resource.readResource(data, Resource.BTN_SOUND_OFF_PNG));
                this.texTextVibrateOn = createFrameTexutre(Resource.readResource(data, Resource.BTN_VIBRATE_ON_PNG));
                this.texTextVibrateOff = createFrameTexutre(Resource.readResource(data, Resource.BTN_VIBRATE_OFF_PNG));
                this.texTextYes = createFrameTexutre(Resource.readResource(data, Resource.BTN_TEXT_YES_PNG));
                this.texTextNo = createFrameTexutre(Resource.readResource(data, Resource.BTN_TEXT_NO_PNG));
                this.texTtc = createFrameTexutre(Resource.readResource(data, Resource.TTC_PNG));
                // BRICK_H is truncated to int before scaling, and the result is capped at 30; for
                // example BRICK_H 23.6 gives 23 * 5 / 4 = 28, and 26 gives 32, capped to 30.
                int FONT_NORMAL_HEIGHT = (((int) MapBuilder.getInstance().BRICK_H) * 5) / 4;
                if (FONT_NORMAL_HEIGHT > 30) {
                    FONT_NORMAL_HEIGHT = 30;
                }
                // The small height is three quarters of the normal height taken before it is
                // rounded to even; for a normal height of 25 this is 18.75, truncated to 18.
                int FONT_SMALL_HEIGHT = (int) ((FONT_NORMAL_HEIGHT * 3.0f) / 4.0f);
                // Both heights are rounded up to an even number, so a normal height of 25 becomes
                // 26 while the small height of 18 stays 18, and 28 gives a small height of 21 that
                // becomes 22.
                if (FONT_NORMAL_HEIGHT % 2 > 0) {
                    FONT_NORMAL_HEIGHT++;
                }
                if (FONT_SMALL_HEIGHT % 2 > 0) {
                    FONT_SMALL_HEIGHT++;
                }
                // Both SegFonts get a null second argument and a three-element zero color array;
                // only the normal font gets the two extra boolean flags.
                this.fontSmall = new SegFont(activity, null, FONT_SMALL_HEIGHT, new float[]{0.0f, 0.0f, 0.0f});
                this.fontNormal = new SegFont(activity, null, FONT_NORMAL_HEIGHT, new float[]{0.0f, 0.0f, 0.0f}, false, true);
                BrickDebug.log("------- Font small size:" + FONT_SMALL_HEIGHT);
                BrickDebug.log("------ Font normal size:" + FONT_NORMAL_HEIGHT);
                // The number font height starts from the brick height with a floor of 14, and any
                // value from 21 to 23 is snapped to 22.
                int FONT_NUMBER_HEIGHT = (int) MapBuilder.getInstance().BRICK_H;
                if (FONT_NUMBER_HEIGHT < 14) {
                    FONT_NUMBER_HEIGHT = 14;
                }
                if (Math.abs(FONT_NUMBER_HEIGHT - 22) <= 1) {
                    FONT_NUMBER_HEIGHT = 22;
                }
                // The big number height is 1.4 times the number height, truncated; 22 gives 30.8,
                // so 30, and the floor value 14 gives 19.
                int FONT_NUMBER_BIG_HEIGHT = (int) (FONT_NUMBER_HEIGHT * 1.4d);
                // The number font holds the digits and a minus sign, while the big one below adds
                // a colon; each BitmapFont is built from its own asset image.
                this.fontNumber = new BitmapFont(activity, "graphics/font_number.png", "0123456789-", 13.0f, 22.0f, FONT_NUMBER_HEIGHT);
                BrickDebug.log("--------- Font number height:" + FONT_NUMBER_HEIGHT);
                this.fontNumberBig = new BitmapFont(activity, "graphics/font_number_big.png", "0123456789:-", 19.0f, 26.0f, FONT_NUMBER_BIG_HEIGHT);
                this.texButtonEmpty = createFrameTexutre(Resource.readResource(data, Resource.BTN_EMPTY_PNG));
                this.texLogo = createFrameTexutre(Resource.readResource(data, Resource.LOGO_BRICK_PNG));
                // The overloads with two extra numbers pass them on to FrameTexture as frame width
                // and height, so this image is handled as frames of 46 by 23 pixels.
                this.texBrick = createFrameTexutre(Resource.readResource(data, Resource.BRICKS_PNG), 46, 23);
                this.texBrickBreak = createFrameTexutre(Resource.readResource(data, Resource.BRICK_BREAK_PNG), 46, 23);
                this.texBrickBreak2 = createFrameTexutre(Resource.readResource(data, Resource.BRICK_BREAK2_PNG), 46, 23);
                this.texItemBreak = createFrameTexutre(Resource.readResource(data, Resource.ITEM_BREAK_PNG), 52, 26);
                this.texBallBreak = createFrameTexutre(Resource.readResource(data, Resource.BALL_BREAK_PNG), 30, 30);
                this.texRocketExp = createFrameTexutre(Resource.readResource(data, Resource.ROCKET_EXP_PNG), 17, 32);
                this.texBulletBreak = createFrameTexutre(Resource.readResource(data, Resource.BULLET_BREAK_PNG), 12, 24);
                this.texPaddle = createFrameTexutre(Resource.readResource(data, Resource.PADDLE_PNG));
                this.texPaddleLong = createFrameTexutre(Resource.readResource(data, Resource.PADDLE_LONG_PNG));
                this.texPaddleShort = createFrameTexutre(Resource.readResource(data, Resource.PADDLE_SHORT_PNG));
                this.texPaddleSticky = createFrameTexutre(Resource.readResource(data, Resource.PADDLE_STICKY_PNG));
                this.texPaddleBullet = createFrameTexutre(Resource.readResource(data, Resource.PADDLE_BULLET_PNG));
                this.texPaddleRocket = createFrameTexutre(Resource.readResource(data, Resource.PADDLE_ROCKET_PNG));
                this.texPaddleSlow = createFrameTexutre(Resource.readResource(data, Resource.PADDLE_SLOW_PNG));
                this.texBall = createFrameTexutre(Resource.readResource(data, Resource.BALL_PNG));
                this.texBallHot = createFrameTexutre(Resource.readResource(data, Resource.BALL_HOT_PNG));
                this.texBallLife = createFrameTexutre(Resource.readResource(data, Resource.BALL_LIFE_PNG));
                this.texAmmo = createFrameTexutre(Resource.readResource(data, Resource.AMMO_PNG));
                this.texTitleGameOver = createFrameTexutre(Resource.readResource(data, Resource.T_GAME_OVER_PNG));
                this.texTitleHighScore = createFrameTexutre(Resource.readResource(data, Resource.T_HIGH_SCORE_PNG));
                this.texTitleHelp = createFrameTexutre(Resource.readResource(data, Resource.T_HELP_PNG));
                this.texTitleOptions = createFrameTexutre(Resource.readResource(data, Resource.T_OPTIONS_PNG));
                this.texAmmoRocket = createFrameTexutre(Resource.readResource(data, Resource.AMMO_ROCKET_PNG), 7, 32);
                this.texAmmoBullet = createFrameTexutre(Resource.readResource(data, Resource.AMMO_BULLET_PNG));
                // All nine power-item images share the same 26 by 13 frame size.
                this.texPowerItemGun = createFrameTexutre(Resource.readResource(data, Resource.POWER_ITEM_GUN_PNG), 26, 13);
                this.texPowerItemHot = createFrameTexutre(Resource.readResource(data, Resource.POWER_ITEM_HOT_PNG), 26, 13);
                this.texPowerItemLife = createFrameTexutre(Resource.readResource(data, Resource.POWER_ITEM_LIFE_PNG), 26, 13);
                this.texPowerItemLong = createFrameTexutre(Resource.readResource(data, Resource.POWER_ITEM_LONG_PNG), 26, 13);
                this.texPowerItemRocket = createFrameTexutre(Resource.readResource(data, Resource.POWER_ITEM_ROCKET_PNG), 26, 13);
                this.texPowerItemShort = createFrameTexutre(Resource.readResource(data, Resource.POWER_ITEM_SHORT_PNG), 26, 13);
                this.texPowerItemSlow = createFrameTexutre(Resource.readResource(data, Resource.POWER_ITEM_SLOW_PNG), 26, 13);
                this.texPowerItemStick = createFrameTexutre(Resource.readResource(data, Resource.POWER_ITEM_STICK_PNG), 26, 13);
                this.texPowerItemX4 = createFrameTexutre(Resource.readResource(data, Resource.POWER_ITEM_X4_PNG), 26, 13);
                this.texItemHot = createFrameTexutre(Resource.readResource(data, Resource.ITEM_HOT_PNG));
                this.texItemGun = createFrameTexutre(Resource.readResource(data, Resource.ITEM_GUN_PNG));
                this.texItemRocket = createFrameTexutre(Resource.readResource(data, Resource.ITEM_ROCKET_PNG));
                this.texItemLife = createFrameTexutre(Resource.readResource(data, Resource.ITEM_LIFE_PNG));
                this.texItemShort = createFrameTexutre(Resource.readResource(data, Resource.ITEM_SHORT_PNG));
                this.texItemSlow = createFrameTexutre(Resource.readResource(data, Resource.ITEM_SLOW_PNG));
                this.texItemStick = createFrameTexutre(Resource.readResource(data, Resource.ITEM_STICK_PNG));
                this.texItemLong = createFrameTexutre(Resource.readResource(data, Resource.ITEM_LONG_PNG));
                this.texItemX4 = createFrameTexutre(Resource.readResource(data, Resource.ITEM_X4_PNG));
                this.texHudLevel = createFrameTexutre(Resource.readResource(data, Resource.HUD_LEVEL_PNG));
                this.texHudScore = createFrameTexutre(Resource.readResource(data, Resource.HUD_SCORE_PNG));
                this.texArrow = createFrameTexutre(Resource.readResource(data, Resource.ARROW_PNG));
                // Packs every texture added since clearAtlas above into the game atlas; adding a
                // texture after this call would leave it outside the computed layout.
                this._atlasGameMng.compute();
            }
            // Upload runs whether or not decoding was skipped above, which is how a repeated call
            // restores the fonts and atlas on a new GL context.
            this.fontSmall.loadFontTexture(gl);
            this.fontNormal.loadFontTexture(gl);
            this.fontNumber.loadFontTexture(gl);
            this.fontNumberBig.loadFontTexture(gl);
            this._atlasGameMng.loadAtlasTexture(gl);
            // Set only after every upload succeeded; an earlier exception leaves it false, though
            // System.exit then ends the process anyway.
            this.loadBitmap = true;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Resets the loaded flag first, so the next loadInit creates new atlas managers and the next
     * loadTheRest decodes every image again.
     */
    public void clearMemory() {
        this.loadBitmap = false;
        // Each member is null-checked because clearMemory can run before loadInit or loadTheRest
        // has created it.
        if (this._atlasGameMng != null) {
            this._atlasGameMng.clearAtlas();
        }
        if (this._atlasSplashMng != null) {
            this._atlasSplashMng.clearAtlas();
        }
        if (this.fontNormal != null) {
            this.fontNormal.clearFont();
        }
        if (this.fontNumber != null) {
            this.fontNumber.clearFont();
        }
        if (this.fontNumberBig != null) {
            this.fontNumberBig.clearFont();
        }
        if (this.fontSmall != null) {
            this.fontSmall.clearFont();
        }
        // Only asks the runtime to collect; clearing above does not set the texture or font fields
        // to null, so those objects stay referenced by this instance.
        Runtime.getRuntime().gc();
    }

    /**
     * Decodes a PNG from the assets folder, wraps it and registers it in the game atlas;
     * try-with-resources closes the stream on success and on failure.
     */
    protected FrameTexture createFrameTexutre(Activity activity, String file) throws Exception {
        try (InputStream in = activity.getAssets().open(file)) {
            Bitmap bmp = BitmapFactory.decodeStream(in);
            FrameTexture tex = new FrameTexture(bmp);
            this._atlasGameMng.addTexture(tex);
            return tex;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Same as the two-argument asset version, but the texture is built with a frame width and
     * height.
     */
    protected FrameTexture createFrameTexutre(Activity activity, String file, int frameW, int frameH) throws Exception {
        try (InputStream in = activity.getAssets().open(file)) {
            Bitmap bmp = BitmapFactory.decodeStream(in);
            FrameTexture tex = new FrameTexture(bmp, frameW, frameH);
            this._atlasGameMng.addTexture(tex);
            return tex;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Decodes bytes already extracted from resource.bin; a null array throws NullPointerException
     * at data.length, and BitmapFactory.decodeByteArray returns null for bytes it cannot decode,
     * which is passed to FrameTexture as it is.
     */
    private FrameTexture createFrameTexutre(byte[] data, int frameW, int frameH) throws Exception {
        try {
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            FrameTexture tex = new FrameTexture(bmp, frameW, frameH);
            this._atlasGameMng.addTexture(tex);
            return tex;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Byte version without frame size, used for most images from resource.bin; like the others it
     * adds the texture to _atlasGameMng, so it must run after loadInit and before compute.
     */
    private FrameTexture createFrameTexutre(byte[] data) throws Exception {
        try {
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            FrameTexture tex = new FrameTexture(bmp);
            this._atlasGameMng.addTexture(tex);
            return tex;
        } catch (Exception e) {
            throw e;
        }
    }
}
