/*
 * Lists every sticker category as a fixed set of constants. Their declaration order sets each
 * constant's ordinal(), so inserting or reordering constants changes those numbers for any code
 * that stores or compares ordinals.
 */
package mobi.alriro.magovideo.type;

import java.io.Serializable;

public enum StickerTypeEnum implements Serializable {
	RAINBOW, 
	UNICORN, 
	SUNGLASSES, 
	EMOJI,

	FIRE,
	GIFCMOJI,
	GIFEMOJI,
	GIFLIGHT,
	GIFLOVEDAY,
	GIFTHUGLIFE,
	LOVEDAY1,
	PMOJI,
	QMOJI,
	MOTHERSDAY,
	MOTHERSDAY_1,
     MOTHERSDAY_2,
	 MOTHERSDAY_3,
	FLAG,
	FOOTBALL,
	SOCIAL_IOCN,
	DIY,
	GIPHY,

	TRAVEL,
	HAILLOWEEN,
	CD_1,
	CD_3,
	CDMOVE,
	NY_2,
	NY_3,
	LOVE_1,
	LOVE_2,
	SPRING,
	EASTER,
	GIF_EASTER,
	HALLOWEEN_2019,
	HALLOWEEN_01,
	HALLOWEEN_02,
	STICKER_TKS_DAY,
	VALENTINES_01,
	VALENTINES_02,
	EASTER_01,
	EASTER_02,
	EASTER_03,
	EASTER_04,
	EASTER_05,
	VIRUS,
	SETTING,
	MOM_01,
	MOM_02,
	MOM_03,
	MOM_04,
	LIGHT,
	SDCARD,
	HALLOWEEN_1,
	HALLOWEEN_2
	;


}
