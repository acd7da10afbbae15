/*
 * Holds one level's brick layout and drives its timed events. The constructor turns second-based
 * ranges into milliseconds and calls resetMapValue, which draws the first random delays. update is
 * fed elapsed milliseconds each frame. It counts down to moving the brick layer down a fixed
 * number of times and, when speed-up is enabled, switches the first ball between a normal and a
 * fast phase. setLayerBrick must be called before any move happens, because the move-down branch
 * is skipped while layerBrick is null.
 */
package com.mirarix.brick;

import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.common.SysUtil;
import com.mirarix.brick.layer.LayerBrick;
import com.mirarix.brick.object.Ball;

public class BrickMap
{

    private LayerBrick layerBrick;

    public int[] arrBrick = null;
    public boolean enableSpeedUp = false;
    public boolean onSpeedUp = false;

    // Runtime
    public int mapMoveDownRemain = 0;                     // Number of moving time
    public long timeKeepSpeedUp = 0;                      // Keep time to the ball speed up
    public long timeKeepSpeedNormal = 0;                  // Keep time to the ball speed normal
    public long timeMapMoveDownNext = 0;                  // Map will move down next time
    private long timeKeepSpeedElapsed = 0;                 // Elapsed time for keep time
    private long timeStillMapElapsed = 0;
    public int level = 0;

    /**
     * 24 rows times 9 columns, so a valid layout has 216 cells in row-major order.
     */
    public int LENGH_ARR = MapBuilder.MAP_ROW * MapBuilder.MAP_COLUMN;

    // Setting
    public final int NUM_MAP_MOVE_DOWN;                   // Number of moving time of map in whole game
    public final RangeRandom rangeDurationNextMoveDown;      // Duration of time for map (milisecond)
    public final RangeRandom rangeDurationSpeedNormal;       // Duration of time for speed normal effect
    public final RangeRandom rangeDurationSpeedUp;           // Duration of time for speed up effect

    /**
     * A pair of bounds, in milliseconds once built by the constructor, that SysUtil.getRandomValue
     * draws a duration from.
     */
    public class RangeRandom {
        public long start = 0;
        public long end = 0;

        public RangeRandom( long start, long end ) {
            this.start = start;
            this.end = end;
        }
    }

    public BrickMap( int level, int[] arrBrick,
                     int numMapMoveDown,
                     int durationMoveDownStart, int durationMoveDownEnd,
                     int durationSpeedUpStart, int durationSpeedUpEnd,
                     int durationSpeedNormalStart, int durationSpeedNormalEnd
    ) {

        this.level = level;

        this.arrBrick = arrBrick;

        NUM_MAP_MOVE_DOWN = numMapMoveDown;

        // Config values are seconds; for example a move-down range of 20 to 30 becomes 20000 to
        // 30000 ms.
        rangeDurationNextMoveDown = new RangeRandom( durationMoveDownStart * 1000, durationMoveDownEnd * 1000 );
        rangeDurationSpeedNormal = new RangeRandom( durationSpeedNormalStart * 1000, durationSpeedNormalEnd * 1000 );
        rangeDurationSpeedUp = new RangeRandom( durationSpeedUpStart * 1000, durationSpeedUpEnd * 1000 );

        // Check whether enable speed up or not
        if( durationSpeedUpStart == 0 && durationSpeedUpEnd == 0 )
            enableSpeedUp = false;
        else
            enableSpeedUp = true;
        resetMapValue();

        // A layout of the wrong size is only logged, not rejected.
        if( arrBrick.length !=  LENGH_ARR )
            BrickDebug.log( "--------- MAP SIZE ERROR" );
    }

    /**
     * Restores the per-play counters: the move-down budget returns to NUM_MAP_MOVE_DOWN, elapsed
     * times go to zero, a fresh move-down delay is drawn and the ball starts in the normal phase.
     */
    public void resetMapValue() {
        mapMoveDownRemain = NUM_MAP_MOVE_DOWN;
        timeKeepSpeedUp = 0;
        timeKeepSpeedNormal = 0;
        timeMapMoveDownNext = 0;
        timeKeepSpeedElapsed = 0;
        timeStillMapElapsed = 0;

        timeMapMoveDownNext = SysUtil.getRandomValue( rangeDurationNextMoveDown );
        onSpeedUp = false;
        if( enableSpeedUp ) {
            try {
                timeKeepSpeedNormal = SysUtil.getRandomValue( rangeDurationSpeedNormal );
                timeKeepSpeedUp = SysUtil.getRandomValue( rangeDurationSpeedUp );
            } catch ( Exception e ) {
                enableSpeedUp = false;
            }
        }
    }

    public void update( long interval ) {
        // Check for moving the map
        if( mapMoveDownRemain > 0 && layerBrick != null ) {
            // Time only accumulates while moves remain; with NUM_MAP_MOVE_DOWN of 3 the layer
            // moves three times and then this branch stops.
            timeStillMapElapsed += interval;
            if( timeStillMapElapsed >= timeMapMoveDownNext ) {
                layerBrick.startMoveMap();

                // The still time restarts from zero and a new random delay is drawn, so each move
                // waits its own interval.
                timeStillMapElapsed = 0;
                mapMoveDownRemain--;

                timeMapMoveDownNext = SysUtil.getRandomValue( rangeDurationNextMoveDown );
                BrickDebug.log("--------------- MAP WILL MOVE DOWN IN " +timeMapMoveDownNext/1000 + "s" );
            }
        }

        if( enableSpeedUp ) {
            if (onSpeedUp) {
                timeKeepSpeedElapsed += interval;
                if (timeKeepSpeedElapsed > timeKeepSpeedUp) {
                    Ball ball = layerBrick.findFirstBall();
                    if (ball != null) {

                        // While the ball rests on the paddle, update ends here without resetting
                        // the elapsed time, so the phase switch fires on the first frame after the
                        // ball is released.
                        if( ball.stickToPaddle )
                            return;

                        onSpeedUp = false;
                        if (ball.getSpeedType() == Ball.SPEED_FAST)
                            ball.setNormalSpeed();
                        // Back in the normal phase, a new normal duration is drawn and counting
                        // restarts.
                        timeKeepSpeedNormal = SysUtil.getRandomValue( rangeDurationSpeedNormal );
                        timeKeepSpeedElapsed = 0;
                        BrickDebug.log("--------------- SLOW BALL DOWN IN " +timeKeepSpeedNormal/1000 + "s" );
                    }
                }
            } else {
                timeKeepSpeedElapsed += interval;
                if (timeKeepSpeedElapsed > timeKeepSpeedNormal) {
                    Ball ball = layerBrick.findFirstBall();
                    if (ball != null) {

                        if( ball.stickToPaddle )
                            return;

                        // Speed-up starts only while the ball travels upward (negative Y velocity)
                        // and is in the top third of the layer; otherwise the elapsed time keeps
                        // growing and the check repeats each frame.
                        if (ball.getVelocityY() < 0 && ball._y < layerBrick._height / 3 ) {
                            timeKeepSpeedUp = SysUtil.getRandomValue( rangeDurationSpeedUp );
                            timeKeepSpeedElapsed = 0;
                            onSpeedUp = true;
                            ball.setFastSpeed();
                            BrickDebug.log("--------------- SPEED UP BALL in " +timeKeepSpeedUp/1000 + "s" );
                        }
                    }
                }
            }
        }
    }

    public void setLayerBrick(LayerBrick layerBrick) {
        this.layerBrick = layerBrick;
    }
}
