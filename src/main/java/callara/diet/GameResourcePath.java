/*
 * Holds the game's asset locations as compile-time string constants, along with a few integer
 * counts. Values ending in "/" are directory prefixes that callers must join with a file name, and
 * the other values name single files with their extension. Because every member is a public static
 * final String or int constant, Java inlines these values into the classes that use them, so
 * changing a value means recompiling those callers. The class keeps no state and has no methods.
 */
package callara.diet;

/**
 * Declares no constructor, so the default public one exists, but an instance carries nothing and
 * every member is reached statically.
 */
public class GameResourcePath {
	/**
	 * Directory prefix whose name matches imgcnt_prolog (2) below; the prefix alone does not name
	 * a readable file.
	 */
	public static final String img_prolog = "images/prolog/";
	/**
	 * The splash, protect and critical prefixes each have a matching imgcnt_ constant below (5, 5
	 * and 8).
	 */
	public static final String img_splash = "images/sprite/splash/";
	public static final String img_protect = "images/sprite/protect/";
	public static final String img_critical = "images/sprite/critical/";
	/**
	 * The four trace prefixes share imgcnt_trace (10) by name, and the four cut prefixes share
	 * imgcnt_cut (3). Each group covers the same four creatures as the ninja images near the end.
	 */
	public static final String img_trace_dragon = "images/sprite/trace/dragon/";
	public static final String img_trace_whale = "images/sprite/trace/whale/";
	public static final String img_trace_crocodile = "images/sprite/trace/crocodile/";
	public static final String img_trace_bird = "images/sprite/trace/bird/";
	public static final String img_cut_dragon = "images/sprite/cut/dragon/";
	public static final String img_cut_whale = "images/sprite/cut/whale/";
	public static final String img_cut_crocodile = "images/sprite/cut/crocodile/";
	public static final String img_cut_bird = "images/sprite/cut/bird/";

	/**
	 * Unlike the other scene images, this file sits directly under images/ rather than
	 * images/scene/.
	 */
	public static final String img_loading = "images/loading.jpg";
	public static final String img_intro = "images/scene/intro.jpg";
	public static final String img_logo = "images/scene/logo.jpg";	
	public static final String img_main = "images/scene/main.jpg";
	public static final String img_cursor = "images/sprite/cursor.png";
	public static final String img_indicator = "images/sprite/indicator.png";
	public static final String img_touch = "images/sprite/touch.png";
	public static final String img_pick_ready = "images/sprite/pickchar/ready.png";
	public static final String img_shop = "images/scene/shop.jpg";
	public static final String img_overlay_go = "images/overlay/play/go.png";
	public static final String img_overlay_ready = "images/overlay/play/ready.png";
	/**
	 * "static public" and "public static" declare the same thing; the modifier order has no
	 * effect.
	 */
	static public final String img_overlay_hourglass = "images/overlay/play/hourglass.png";
	static public final String img_overlay_boom = "images/overlay/play/boom.jpg";
	static public final String img_overlay_characters = "images/overlay/play/characters.png";
	static public final String img_overlay_combo = "images/overlay/play/combo.png";

	public static final String img_result = "images/scene/result.jpg";
	/**
	 * The four result portraits are numbered 0 to 3, the same numbering as the img_play0 to
	 * img_play3 character images below.
	 */
	public static final String img_overlay_portrait0 = "images/overlay/result/portrait0.png";
	public static final String img_overlay_portrait1 = "images/overlay/result/portrait1.png";
	public static final String img_overlay_portrait2 = "images/overlay/result/portrait2.png";
	public static final String img_overlay_portrait3 = "images/overlay/result/portrait3.png";
	public static final String img_overlay_cart = "images/overlay/result/cart.png";

	public static final String img_dialog_btn_yes = "images/sprite/dialog/yes.png";
	public static final String img_dialog_btn_no = "images/sprite/dialog/no.png";
	public static final String img_dialog_btn_ok = "images/sprite/dialog/ok.png";
	public static final String img_dialog_btn_takeitem = "images/sprite/dialog/btn_takeitem.png";
	public static final String img_dialog_btn_charge = "images/sprite/dialog/btn_charge.png";
	public static final String img_dialog_btn_help = "images/sprite/dialog/help.png";
	/**
	 * The dialog frame is split into top, mid and bot pieces. The top piece has two extra
	 * variants, suffixed _1 and _x.
	 */
	public static final String img_dialog_frame_top = "images/sprite/dialog/frame_top.png";
	public static final String img_dialog_frame_top_1 = "images/sprite/dialog/frame_top_1.png";
	public static final String img_dialog_frame_top_x = "images/sprite/dialog/frame_top_x.png";
	public static final String img_dialog_frame_bot = "images/sprite/dialog/frame_bot.png";
	public static final String img_dialog_frame_mid = "images/sprite/dialog/frame_mid.png";
	
	public static final String img_check = "images/sprite/check.png";
	/**
	 * Image fonts for totals, scores, combos, items, countdown and time, all kept under
	 * images/fonts/.
	 */
	public static final String img_font_total = "images/fonts/total.png";
	public static final String img_font_score = "images/fonts/score.png";
	public static final String img_font_combo = "images/fonts/combo.png";
	public static final String img_font_item = "images/fonts/item.png";
	public static final String img_font_countdown = "images/fonts/countdown.png";
	public static final String img_criticaltext = "images/sprite/criticaltext.png";
	public static final String img_font_time = "images/fonts/time.png";
	public static final String img_combotext = "images/sprite/combotext.png";

	/**
	 * Each food has three files numbered _01, _02 and _03, which these fields name plain, _l and
	 * _r. The bomb is listed with the foods and follows the same pattern.
	 */
	public static final String img_food_apple = "images/sprite/food/apple_01.png";
	public static final String img_food_apple_l = "images/sprite/food/apple_02.png";
	public static final String img_food_apple_r = "images/sprite/food/apple_03.png";
	public static final String img_food_banana = "images/sprite/food/banana_01.png";
	public static final String img_food_banana_l = "images/sprite/food/banana_02.png";
	public static final String img_food_banana_r = "images/sprite/food/banana_03.png";
	public static final String img_food_bomb = "images/sprite/food/bomb_01.png";
	public static final String img_food_bomb_l = "images/sprite/food/bomb_02.png";
	public static final String img_food_bomb_r = "images/sprite/food/bomb_03.png";
	public static final String img_food_chicken = "images/sprite/food/chicken_01.png";
	public static final String img_food_chicken_l = "images/sprite/food/chicken_02.png";
	public static final String img_food_chicken_r = "images/sprite/food/chicken_03.png";
	public static final String img_food_doughnut = "images/sprite/food/doughnut_01.png";
	public static final String img_food_doughnut_l = "images/sprite/food/doughnut_02.png";
	public static final String img_food_doughnut_r = "images/sprite/food/doughnut_03.png";
	public static final String img_food_grape = "images/sprite/food/grape_01.png";
	public static final String img_food_grape_l = "images/sprite/food/grape_02.png";
	public static final String img_food_grape_r = "images/sprite/food/grape_03.png";
	public static final String img_food_hamburger = "images/sprite/food/hamburger_01.png";
	public static final String img_food_hamburger_l = "images/sprite/food/hamburger_02.png";
	public static final String img_food_hamburger_r = "images/sprite/food/hamburger_03.png";
	public static final String img_food_icecream = "images/sprite/food/icecream_01.png";
	public static final String img_food_icecream_l = "images/sprite/food/icecream_02.png";
	public static final String img_food_icecream_r = "images/sprite/food/icecream_03.png";
	public static final String img_food_potato = "images/sprite/food/potato_01.png";
	public static final String img_food_potato_l = "images/sprite/food/potato_02.png";
	public static final String img_food_potato_r = "images/sprite/food/potato_03.png";

	public static final String img_notify = "images/scene/notify.jpg";
	public static final String img_askagree = "images/scene/askagree.png";

	/**
	 * Directory prefix paired with sndcnt_ang, which is 18. Callers must append a file name to
	 * reach an actual sound.
	 */
	public static final String snd_ang = "sounds/effect/ang/";
	public static final int sndcnt_ang = 18;
	public static final String snd_timestop = "sounds/effect/item_timestop.ogg";
	public static final String snd_dietbomb = "sounds/effect/item_dietbomb.ogg";
	public static final String snd_protect = "sounds/effect/item_protect.ogg";
	public static final String snd_bombfloat = "sounds/effect/bombfloat.ogg";
	/**
	 * Directory prefix paired with sndcnt_combo (8), unlike the single-file .ogg effects around
	 * it.
	 */
	public static final String snd_combo = "sounds/effect/combo/";
	public static final int sndcnt_combo = 8;
	public static final String snd_action = "sounds/effect/action.ogg";
	public static final String snd_cutfood1 = "sounds/effect/cut_food1.ogg";
	public static final String snd_cutfood2 = "sounds/effect/cut_food2.ogg";
	public static final String snd_cutfruit1 = "sounds/effect/cut_fruit1.ogg";
	public static final String snd_cutfruit2 = "sounds/effect/cut_fruit2.ogg";
	public static final String snd_readygo = "sounds/effect/readygo.ogg";
	public static final String snd_critical = "sounds/effect/critical.ogg";
	/**
	 * The only background-music path; it lives under sounds/bgm/ rather than sounds/effect/.
	 */
	public static final String bgm_main = "sounds/bgm/main.ogg";
	
	/**
	 * Counts grouped apart from their prefixes. imgcnt_play (6) and imgcnt_play_load (4) have no
	 * matching directory constant in this class.
	 */
	public static final int imgcnt_prolog = 2;
	public static final int imgcnt_splash = 5;
	public static final int imgcnt_protect = 5;
	public static final int imgcnt_critical = 8;
	public static final int imgcnt_trace = 10;
	public static final int imgcnt_cut = 3;
	public static final int imgcnt_play = 6;
	public static final int imgcnt_play_load = 4;
	
	
	public static final String img_sound_on = "images/sprite/sound_on.png";
	public static final String img_sound_off = "images/sprite/sound_off.png";

	/**
	 * Neither constant ends in "/" or has an extension. Text appended to them continues the file
	 * name after "item" rather than starting a new path segment.
	 */
	public static final String text_itemdesc = "texts/items/desc/item";
	public static final String text_itempopup = "texts/items/popup/item";

	public static final String text_help = "texts/help.txt";
	public static final String text_freecharge = "texts/freecharge.txt";
	public static final String text_reply = "texts/reply.txt";
	public static final String text_terms_top = "texts/terms_top.txt";
	public static final String text_terms = "texts/terms.txt";
	/**
	 * Character texts are numbered 1 to 3, while the character images below run 0 to 3, so there
	 * is no text constant for index 0.
	 */
	public static final String text_character1 = "texts/characters/1.txt";
	public static final String text_character2 = "texts/characters/2.txt";
	public static final String text_character3 = "texts/characters/3.txt";
	/**
	 * Directory prefix, like text_ninja's image counterparts below, which are separate files.
	 */
	public static final String text_ninja = "texts/ninja/";

	/**
	 * Each of the four characters has an eye .png and a char .jpg under images/scene/char/<n>/.
	 */
	public static final String img_play0_eye = "images/scene/char/0/eye.png";
	public static final String img_play1_eye = "images/scene/char/1/eye.png";
	public static final String img_play2_eye = "images/scene/char/2/eye.png";
	public static final String img_play3_eye = "images/scene/char/3/eye.png";
	public static final String img_play0_char = "images/scene/char/0/char.jpg";
	public static final String img_play1_char = "images/scene/char/1/char.jpg";
	public static final String img_play2_char = "images/scene/char/2/char.jpg";
	public static final String img_play3_char = "images/scene/char/3/char.jpg";

	/**
	 * One image per creature, covering the same four names used by the trace and cut prefixes.
	 */
	public static final String img_ninja_bird = "images/sprite/ninja/bird.png";
	public static final String img_ninja_crocodile = "images/sprite/ninja/crocodile.png";
	public static final String img_ninja_dragon = "images/sprite/ninja/dragon.png"; 	
	public static final String img_ninja_whale = "images/sprite/ninja/whale.png";

	/**
	 * Two menu icon images stored under images/sprite/menuicon/.
	 */
	public static final String img_menu_mjone="images/sprite/menuicon/mjone.png";	
	public static final String img_menu_kakao="images/sprite/menuicon/kakao.png";	
}
