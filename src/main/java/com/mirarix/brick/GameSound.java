/*
 * Game-specific sound manager. loadSounds maps six integer ids to clip files, and every playback
 * override forwards to SoundManager only while the sound setting is on. The looped-music calls
 * track one current loop in currentLoopSoundIdx and pause it before another loop starts or
 * resumes.
 */
package com.mirarix.brick;

import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.common.SysConfig;
import com.mirarix.sengine.SoundManager;

public class GameSound extends SoundManager
{
    public final static int SOUND_BRICK_BREAK = 1;
    public final static int SOUND_BALL_BORDER = 2;
    public final static int SOUND_BALL_BRICK = 3;
    public final static int SOUND_POWER_UP = 4;
    public final static int SOUND_LOOSE_LIFE = 5;
    public final static int SOUND_BUTTON_TAP = 6;

    private static SoundManager mInstance = null;
    /**
     * -1 means no loop is tracked; it is set when a loop starts or resumes and cleared when that
     * loop is paused.
     */
    private int currentLoopSoundIdx = -1;

    /**
     * Lazily creates the single instance on the first call; callers receive it typed as
     * SoundManager.
     */
    public static SoundManager getInstance() {
        if (mInstance == null) {
            mInstance = new GameSound();
        }
        return mInstance;
    }

    @Override
    protected void loadSounds() {
        addSound(SOUND_BRICK_BREAK, "sfx/brick_explosion.wav");
        addSound(SOUND_BALL_BORDER, "sfx/ball_wall.wav");
        addSound(SOUND_BALL_BRICK,"sfx/ball_brick.wav");
        addSound(SOUND_POWER_UP,"sfx/power_up.wav");
        addSound(SOUND_LOOSE_LIFE,"sfx/loose_life.wav");
        addSound(SOUND_BUTTON_TAP, "sfx/button_tap.wav");
    }

    @Override
    public  void playLoopedSound(int soundId ) {
        if( SysConfig.getInstance().soundOn )
        super.playLoopedSound( soundId );
    }

    @Override
    public  void playSound(int soundId ) {
        if( SysConfig.getInstance().soundOn )
            super.playSound( soundId );
    }

    @Override
    public  void pauseMpLoopSound( int loopId ) {
        // With sound off the pause is skipped and the tracked index is kept.
        if( SysConfig.getInstance().soundOn ) {
            super.pauseMpLoopSound( loopId );
            currentLoopSoundIdx = -1;
        }
    }

    @Override
    public  void playMpLoopedSound( int soundId) {
        if( SysConfig.getInstance().soundOn ) {
            BrickDebug.log("---------------- Player sound idx:" + soundId );
            // The pause goes through the override, which clears the index before the new loop is
            // recorded.
            if( currentLoopSoundIdx != -1 )
                pauseMpLoopSound( currentLoopSoundIdx );
            super.playMpLoopedSound( soundId );
            currentLoopSoundIdx = soundId;
        }
    }

    @Override
    public  void resumeMpLoopSound( int soundId) {
        if( SysConfig.getInstance().soundOn ) {
            if( currentLoopSoundIdx != -1 )
                pauseMpLoopSound(currentLoopSoundIdx);
            super.resumeMpLoopSound( soundId );
            currentLoopSoundIdx = soundId;
        }
    }
}
