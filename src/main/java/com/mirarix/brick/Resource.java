/*
 * Locates each packed image inside one concatenated package buffer and copies it out on request.
 * The integer constants are consecutive IDs from 0 to 79, and each ID is also an index into
 * fileIndex. fileIndex holds the start offset of every image, so the start of the next entry is
 * the end of the current one. A final entry holds the total size, which closes the range of the
 * last image. readResource takes a loaded package buffer and an ID, reads the two neighbouring
 * offsets, and returns a fresh copy of that byte range.
 */
package com.mirarix.brick;

import com.mirarix.brick.common.BrickDebug;

public class Resource
{
	/**
	 * The order of these IDs must match the order of the offsets in fileIndex. Inserting an image
	 * means adding a constant, shifting every later ID by one, and adding its start offset at the
	 * same position in the table.
	 */
	public static final int AMMO_PNG                        = 0;
	public static final int AMMO_BULLET_PNG                 = 1;
	public static final int AMMO_ROCKET_PNG                 = 2;
	public static final int ARROW_PNG                       = 3;
	public static final int BALL_PNG                        = 4;
	public static final int BALL_BREAK_PNG                  = 5;
	public static final int BALL_HOT_PNG                    = 6;
	public static final int BALL_LIFE_PNG                   = 7;
	public static final int BGR_MAIN_PNG                    = 8;
	public static final int BOARD_HIGH_SCORE_PNG            = 9;
	public static final int BOARD_HUD_PNG                   = 10;
	public static final int BRICKS_PNG                      = 11;
	public static final int BRICK_BREAK_PNG                 = 12;
	public static final int BRICK_BREAK2_PNG                = 13;
	public static final int BTN_EMPTY_PNG                   = 14;
	public static final int BTN_NEXT_LEVEL_PNG              = 15;
	public static final int BTN_SOUND_OFF_PNG               = 16;
	public static final int BTN_SOUND_ON_PNG                = 17;
	public static final int BTN_TEXT_DONE_PNG               = 18;
	public static final int BTN_TEXT_HELP_PNG               = 19;
	public static final int BTN_TEXT_HIGHSCORE_PNG          = 20;
	public static final int BTN_TEXT_MENU_PNG               = 21;
	public static final int BTN_TEXT_NEWGAME_PNG            = 22;
	public static final int BTN_TEXT_NO_PNG                 = 23;
	public static final int BTN_TEXT_OPTIONS_PNG            = 24;
	public static final int BTN_TEXT_PLAY_PNG               = 25;
	public static final int BTN_TEXT_RESUME_PNG             = 26;
	public static final int BTN_TEXT_YES_PNG                = 27;
	public static final int BTN_VIBRATE_OFF_PNG             = 28;
	public static final int BTN_VIBRATE_ON_PNG              = 29;
	public static final int BULLET_BREAK_PNG                = 30;
	public static final int HUD_LEVEL_PNG                   = 31;
	public static final int HUD_SCORE_PNG                   = 32;
	public static final int ITEM_BREAK_PNG                  = 33;
	public static final int ITEM_GUN_PNG                    = 34;
	public static final int ITEM_HOT_PNG                    = 35;
	public static final int ITEM_LIFE_PNG                   = 36;
	public static final int ITEM_LONG_PNG                   = 37;
	public static final int ITEM_ROCKET_PNG                 = 38;
	public static final int ITEM_SHORT_PNG                  = 39;
	public static final int ITEM_SLOW_PNG                   = 40;
	public static final int ITEM_STICK_PNG                  = 41;
	public static final int ITEM_X4_PNG                     = 42;
	public static final int LBL_BST_PNG                     = 43;
	public static final int LBL_LEVEL_PNG                   = 44;
	public static final int LBL_NAME_PNG                    = 45;
	public static final int LBL_SCORE_PNG                   = 46;
	public static final int LOGO_BRICK_PNG                  = 47;
	public static final int PADDLE_PNG                      = 48;
	public static final int PADDLE_BULLET_PNG               = 49;
	public static final int PADDLE_LONG_PNG                 = 50;
	public static final int PADDLE_ROCKET_PNG               = 51;
	public static final int PADDLE_SHORT_PNG                = 52;
	public static final int PADDLE_SLOW_PNG                 = 53;
	public static final int PADDLE_STICKY_PNG               = 54;
	public static final int PILE_BOTTOM_PNG                 = 55;
	public static final int PILE_BOTTOM_LEFT_PNG            = 56;
	public static final int PILE_BOTTOM_RIGHT_PNG           = 57;
	public static final int PILE_LEFT_PNG                   = 58;
	public static final int PILE_RIGHT_PNG                  = 59;
	public static final int PILE_TOP_PNG                    = 60;
	public static final int PILE_TOP_LEFT_PNG               = 61;
	public static final int PILE_TOP_RIGHT_PNG              = 62;
	public static final int POWER_ITEM_GUN_PNG              = 63;
	public static final int POWER_ITEM_HOT_PNG              = 64;
	public static final int POWER_ITEM_LIFE_PNG             = 65;
	public static final int POWER_ITEM_LONG_PNG             = 66;
	public static final int POWER_ITEM_ROCKET_PNG           = 67;
	public static final int POWER_ITEM_SHORT_PNG            = 68;
	public static final int POWER_ITEM_SLOW_PNG             = 69;
	public static final int POWER_ITEM_STICK_PNG            = 70;
	public static final int POWER_ITEM_X4_PNG               = 71;
	public static final int ROCKET_EXP_PNG                  = 72;
	public static final int TILE_BRICK_PNG                  = 73;
	public static final int TOUCH_PAD_PNG                   = 74;
	public static final int TTC_PNG                         = 75;
	public static final int T_GAME_OVER_PNG                 = 76;
	public static final int T_HELP_PNG                      = 77;
	public static final int T_HIGH_SCORE_PNG                = 78;
	public static final int T_OPTIONS_PNG                   = 79;


	/**
	 * The table has 81 entries: 80 start offsets in ascending order, plus the trailing total size.
	 * Resource i occupies [fileIndex[i], fileIndex[i+1]). For example, BALL_PNG (4) runs from 5946
	 * to 9165, which is 3219 bytes. The offsets must never decrease, because readResource would
	 * then compute a negative size.
	 */
	public static int[] fileIndex = {
		0,	//	AMMO_PNG = 0
		1230,	//	AMMO_BULLET_PNG = 1
		4423,	//	AMMO_ROCKET_PNG = 2
		5583,	//	ARROW_PNG = 3
		5946,	//	BALL_PNG = 4
		9165,	//	BALL_BREAK_PNG = 5
		16939,	//	BALL_HOT_PNG = 6
		17707,	//	BALL_LIFE_PNG = 7
		19225,	//	BGR_MAIN_PNG = 8
		108664,	//	BOARD_HIGH_SCORE_PNG = 9
		135416,	//	BOARD_HUD_PNG = 10
		136097,	//	BRICKS_PNG = 11
		144876,	//	BRICK_BREAK_PNG = 12
		150620,	//	BRICK_BREAK2_PNG = 13
		155184,	//	BTN_EMPTY_PNG = 14
		175332,	//	BTN_NEXT_LEVEL_PNG = 15
		180572,	//	BTN_SOUND_OFF_PNG = 16
		187188,	//	BTN_SOUND_ON_PNG = 17
		192800,	//	BTN_TEXT_DONE_PNG = 18
		195752,	//	BTN_TEXT_HELP_PNG = 19
		198449,	//	BTN_TEXT_HIGHSCORE_PNG = 20
		204456,	//	BTN_TEXT_MENU_PNG = 21
		207400,	//	BTN_TEXT_NEWGAME_PNG = 22
		213121,	//	BTN_TEXT_NO_PNG = 23
		214814,	//	BTN_TEXT_OPTIONS_PNG = 24
		219446,	//	BTN_TEXT_PLAY_PNG = 25
		222082,	//	BTN_TEXT_RESUME_PNG = 26
		225944,	//	BTN_TEXT_YES_PNG = 27
		228269,	//	BTN_VIBRATE_OFF_PNG = 28
		235507,	//	BTN_VIBRATE_ON_PNG = 29
		242175,	//	BULLET_BREAK_PNG = 30
		247170,	//	HUD_LEVEL_PNG = 31
		249325,	//	HUD_SCORE_PNG = 32
		251631,	//	ITEM_BREAK_PNG = 33
		267892,	//	ITEM_GUN_PNG = 34
		268318,	//	ITEM_HOT_PNG = 35
		268709,	//	ITEM_LIFE_PNG = 36
		269121,	//	ITEM_LONG_PNG = 37
		269571,	//	ITEM_ROCKET_PNG = 38
		270187,	//	ITEM_SHORT_PNG = 39
		270688,	//	ITEM_SLOW_PNG = 40
		271161,	//	ITEM_STICK_PNG = 41
		271680,	//	ITEM_X4_PNG = 42
		272043,	//	LBL_BST_PNG = 43
		272948,	//	LBL_LEVEL_PNG = 44
		273749,	//	LBL_NAME_PNG = 45
		274666,	//	LBL_SCORE_PNG = 46
		275685,	//	LOGO_BRICK_PNG = 47
		303012,	//	PADDLE_PNG = 48
		307944,	//	PADDLE_BULLET_PNG = 49
		312414,	//	PADDLE_LONG_PNG = 50
		317386,	//	PADDLE_ROCKET_PNG = 51
		321758,	//	PADDLE_SHORT_PNG = 52
		326509,	//	PADDLE_SLOW_PNG = 53
		331088,	//	PADDLE_STICKY_PNG = 54
		336799,	//	PILE_BOTTOM_PNG = 55
		342281,	//	PILE_BOTTOM_LEFT_PNG = 56
		346389,	//	PILE_BOTTOM_RIGHT_PNG = 57
		350486,	//	PILE_LEFT_PNG = 58
		356142,	//	PILE_RIGHT_PNG = 59
		361783,	//	PILE_TOP_PNG = 60
		367316,	//	PILE_TOP_LEFT_PNG = 61
		371418,	//	PILE_TOP_RIGHT_PNG = 62
		375564,	//	POWER_ITEM_GUN_PNG = 63
		377914,	//	POWER_ITEM_HOT_PNG = 64
		380230,	//	POWER_ITEM_LIFE_PNG = 65
		382567,	//	POWER_ITEM_LONG_PNG = 66
		384917,	//	POWER_ITEM_ROCKET_PNG = 67
		389848,	//	POWER_ITEM_SHORT_PNG = 68
		392188,	//	POWER_ITEM_SLOW_PNG = 69
		394487,	//	POWER_ITEM_STICK_PNG = 70
		396827,	//	POWER_ITEM_X4_PNG = 71
		399155,	//	ROCKET_EXP_PNG = 72
		406756,	//	TILE_BRICK_PNG = 73
		427816,	//	TOUCH_PAD_PNG = 74
		458554,	//	TTC_PNG = 75
		460259,	//	T_GAME_OVER_PNG = 76
		468647,	//	T_HELP_PNG = 77
		474714,	//	T_HIGH_SCORE_PNG = 78
		483000,	//	T_OPTIONS_PNG = 79
		490297  //  END => file size
	};


   	/**
   	 * Returns a new array for resource index that is sliced out of packageData. It returns null
   	 * when the buffer is too short or the copy fails, so callers must check for null before
   	 * decoding the result.
   	 */
   	public static byte[] readResource(byte[] packageData, int index) throws Exception
    {
	   byte[] data=null;
	   // These lookups sit outside the try block. An index below 0 or above 79 therefore throws
	   // ArrayIndexOutOfBoundsException straight to the caller instead of returning null. Index 80
	   // fails on the fileIndex[index + 1] lookup.
	   int start = fileIndex[index];
	   int end = fileIndex[index + 1];
	   try {

           // A buffer that ends before this resource's end offset yields null rather than a
           // truncated slice. A null packageData throws NullPointerException here, which the catch
           // below turns into a null result.
           if(packageData.length < end)
               return null;

		   // For example, HUD_LEVEL_PNG (31) gives 249325 - 247170 = 2155 bytes.
		   int size = end - start;

		   data = new byte[size];
		   System.arraycopy(packageData, start, data, 0, size);
	   } catch (Exception e) {
		   // Any failure in the copy is printed and the range is passed to BrickDebug.log. The
		   // method then reports the failure as a null result instead of rethrowing.
		   e.printStackTrace();
		   BrickDebug.log("------ Error ready range:"+start+"-"+end);
		   data = null;
	   }
	   return data;
    }
}
