/*
 * Turns numeric codes that arrive as strings or ints into typed constants. Two nested classes hold
 * bit-flag ints, and each enum pairs its constants with a code and a static converter. String
 * converters pass the text to BaseNdData.parseInt with a fallback chosen per type, then hand off
 * to the int converter, whose switch picks the constant. Unmatched codes land on a per-type
 * default rather than throwing. The switches are written out by hand, so a new constant can only
 * be reached once a matching case is added.
 */
package com.qd.netprotocol;

import android.text.TextUtils;

public class NdDataConst {

	/**
	 * Bit flags that are combined with OR. NOVEL is 2 and BOOK is 4, so the converters never set
	 * bit 0, and a mask holding both is 6.
	 */
	public static class ShowFormName {
		public static final int NONE = 0;
		public static final int NOVEL = 0x00000001 << 1;
		public static final int BOOK = 0x00000001 << 2;

		/**
		 * True only when every bit of is_form_name is also set in form_name. For example, is(6,
		 * BOOK) is true and is(2, BOOK) is false. Passing NONE (0) always yields true, because the
		 * masked result is then 0.
		 */
		public static boolean is(int form_name, int is_form_name) {
			return (form_name & is_form_name) == is_form_name;
		}

		/**
		 * Parses a comma-separated list of codes into one mask. Null or empty text returns NONE.
		 * Example: "1,2" parses to codes 1 and 2, which map to 2 and 4 and are ORed to 6. "2,9"
		 * gives 4 | 0 = 4, since unknown codes add no bits.
		 */
		public static int toShowFormName(String show_form_name) {
			int show_name = 0;
			if (!TextUtils.isEmpty(show_form_name)) {
				// String.split drops trailing empty strings, so input such as "," yields no tokens
				// and the method returns 0.
				String[] show_form_name_list = show_form_name.split(",");
				if (show_form_name_list != null && show_form_name_list.length > 0) {
					int index = 0;
					int len = show_form_name_list.length;
					for (; index < len; index++) {
						// Each token goes through the int overload. The fallback passed to
						// parseInt is -1, which has no case there and maps to NONE.
						int temp_show_name = toShowFormName(BaseNdData.parseInt(show_form_name_list[index], -1));
						// Since show_name starts at 0, assigning the first token and ORing the
						// rest gives the same mask as ORing them all.
						if (index == 0) {
							show_name = temp_show_name;
						} else {
							show_name = show_name | temp_show_name;
						}
					}
				}
			}
			return show_name;
		}

		/**
		 * Maps a single code to its flag: 1 to NOVEL and 2 to BOOK. Every other code, negatives
		 * included, gives NONE. The code is not the flag value itself, so code 1 becomes 2.
		 */
		public static int toShowFormName(int show_form_name) {
			int temp_show_form_name = NONE;
			switch (show_form_name) {
				case 1:
					temp_show_form_name = NOVEL;
					break;
				case 2:
					temp_show_form_name = BOOK;
					break;
			}
			return temp_show_form_name;
		}
	}

	/**
	 * Uses the same bit layout as ShowFormName (2 and 4). No converter is defined here, so callers
	 * build the mask themselves and test it with is.
	 */
	public static class ShowRightLabel {
		public static final int NONE = 0;
		public static final int RIGHT_LABEL = 0x00000001 << 1;
		public static final int NEW_RIGHT_LABEL = 0x00000001 << 2;

		/**
		 * Same subset test as ShowFormName.is: all bits of label must be present, and a label of
		 * NONE always matches.
		 */
		public static boolean is(int show_right_label, int label) {
			return (show_right_label & label) == label;
		}
	}

	/**
	 * Codes 0 and 1 map to COMPATIBLE and PYH. Anything else, including the -1 fallback for
	 * unparsable text, falls back to COMPATIBLE.
	 */
	public enum RightModel {
		COMPATIBLE(0), PYH(1);

		public final int value;

		private RightModel(int value) {
			this.value = value;
		}

		public static RightModel toRightModel(String right_model) {
			return toRightModel(BaseNdData.parseInt(right_model, -1));
		}

		public static RightModel toRightModel(int right_model) {
			RightModel temp_right_model = COMPATIBLE;
			switch (right_model) {
				case 0:
					temp_right_model = COMPATIBLE;
					break;
				case 1:
					temp_right_model = PYH;
					break;
			}
			return temp_right_model;
		}
	}

	/**
	 * NONE carries -1, but the converters never return it. Codes other than 0 and 1, and the -1
	 * fallback for text, all resolve to CLIENT.
	 */
	public enum ClientFrameType {
		NONE(-1), CLIENT(0), WEB(1);

		public final int value;

		private ClientFrameType(int frame_type) {
			this.value = frame_type;
		}

		public static ClientFrameType toClientFrameType(String frame_type) {
			return toClientFrameType(BaseNdData.parseInt(frame_type, -1));
		}

		public static ClientFrameType toClientFrameType(int frame_type) {
			ClientFrameType temp_frame_type;
			switch (frame_type) {
				case 0:
					temp_frame_type = CLIENT;
					break;
				case 1:
					temp_frame_type = WEB;
					break;
				default:
					temp_frame_type = CLIENT;
			}
			return temp_frame_type;
		}
	}


	/**
	 * Each constant's value equals the code its converter accepts. Code 19 has no constant, and
	 * neither do codes 43 to 99, so those codes convert to NONE.
	 */
	public enum FormStyle {
		NONE(-1),
		WIN_AD(1),
		TOP_IMG(2),
		TOP_TXT(3),
		WIN_MIX(4),
		WIN_MESSAGE(5),
		WIDGET_PAGE(6),
		OPT_WIDGET_BUTTON(7),
		DETAIL_WEB(8),
		COMMENT(9),
		DETAIL_HERO(10),
		DETAIL_HASTEN(11),
		SIGN_IN(12),
		LINEAR_SCROLLING(13),
		WIN_EDIT(14),
		INIT_PUSH(15),
		COMMENT_APPROVE(16),
		PYH_CONTENT(17),
		RANK_LIST(18),
		SPACE(20),
		COMMUNITY(21),
		WEEK_RECOMMAND(22),
		SPECIAL_TOPIC(23),
		NEW_CLASS(24),
		SPECIAL_CLASS(25),
		AREA_ENTER(26),
		/**
		 * 上图下文结构
		 */
		UP_PIC_DOWN_TEXT(27),
		/*** 书架广告 */
		BOOKSHELF_AD(28),
		NEW_SPECIAL(29),
		MISSION(30),
		MISSION_STEPS(31),
		ACCURATE_SEARCH(32),
		SIGN_MAIN(33),
		MISSION_ITEM(34),
		EXCHANGE_ITEM(35),
		MISSION_REWARDS(36),
		COUNT_DOWN(37),
		TITLEBAR_NAV(38),
		LOAD_SERVER_PAGE(39),
		VIP_PACKAGE(40),

		/** 书籍看完出现 */
		BOOK_END_SHOW(41),

		/** 社区话题 */
		COMMUNITY_TOPIC(42),

		READ_PROGRESS(100);

		public final int value;

		private FormStyle(int value) {
			this.value = value;
		}

		public static FormStyle toFormStyle(String form_style) {
			return toFormStyle(BaseNdData.parseInt(form_style, -1));
		}

		/**
		 * The mapping is a hand-written switch rather than a search over values(). A newly added
		 * constant must therefore also get its own case, or its code will still convert to NONE.
		 * Unparsable text arrives here as -1 and also gives NONE.
		 */
		public static FormStyle toFormStyle(int form_style) {
			FormStyle temp_form_style = NONE;
			switch (form_style) {
				case 1:
					temp_form_style = WIN_AD;
					break;
				case 2:
					temp_form_style = TOP_IMG;
					break;
				case 3:
					temp_form_style = TOP_TXT;
					break;
				case 4:
					temp_form_style = WIN_MIX;
					break;
				case 5:
					temp_form_style = WIN_MESSAGE;
					break;
				case 6:
					temp_form_style = WIDGET_PAGE;
					break;
				case 7:
					temp_form_style = OPT_WIDGET_BUTTON;
					break;
				case 8:
					temp_form_style = DETAIL_WEB;
					break;
				case 9:
					temp_form_style = COMMENT;
					break;
				case 10:
					temp_form_style = DETAIL_HERO;
					break;
				case 11:
					temp_form_style = DETAIL_HASTEN;
					break;
				case 12:
					temp_form_style = SIGN_IN;
					break;
				case 13:
					temp_form_style = LINEAR_SCROLLING;
					break;
				case 14:
					temp_form_style = WIN_EDIT;
					break;
				case 15:
					temp_form_style = INIT_PUSH;
					break;
				case 16:
					temp_form_style = COMMENT_APPROVE;
					break;
				case 17:
					temp_form_style = PYH_CONTENT;
					break;
				case 18:
					temp_form_style = RANK_LIST;
					break;
				case 20:
					temp_form_style = SPACE;
					break;
				case 21:
					temp_form_style = COMMUNITY;
					break;
				case 22:
					temp_form_style = WEEK_RECOMMAND;
					break;
				case 23:
					temp_form_style = SPECIAL_TOPIC;
					break;
				case 24:
					temp_form_style = NEW_CLASS;
					break;
				case 25:
					temp_form_style = SPECIAL_CLASS;
					break;
				case 26:
					temp_form_style = AREA_ENTER;
					break;
				case 27:
					temp_form_style = UP_PIC_DOWN_TEXT;
					break;
				case 28:
					temp_form_style = BOOKSHELF_AD;
					break;
				case 29:
					temp_form_style = NEW_SPECIAL;
					break;
				case 30:
					temp_form_style = MISSION;
					break;
				case 31:
					temp_form_style = MISSION_STEPS;
					break;
				case 32:
					temp_form_style = ACCURATE_SEARCH;
					break;
				case 33:
					temp_form_style = SIGN_MAIN;
					break;
				case 34:
					temp_form_style = MISSION_ITEM;
					break;
				case 35:
					temp_form_style = EXCHANGE_ITEM;
					break;
				case 36:
					temp_form_style = MISSION_REWARDS;
					break;
				case 37:
					temp_form_style = COUNT_DOWN;
					break;
				case 38:
					temp_form_style = TITLEBAR_NAV;
					break;
				case 39:
					temp_form_style = LOAD_SERVER_PAGE;
					break;
				case 40:
					temp_form_style = VIP_PACKAGE;
					break;
				case 41:
					temp_form_style = BOOK_END_SHOW;
					break;
				case 42:
					temp_form_style = COMMUNITY_TOPIC;
					break;
				case 100:
					temp_form_style = READ_PROGRESS;
					break;
			}
			return temp_form_style;
		}
	}

	/**
	 * Has no value field. The accepted codes 0, 1 and 2 happen to match the order in which the
	 * constants are declared.
	 */
	public enum AlignType {
		LEFT, CENTER, RIGHT;

		public static AlignType toAlignType(String align_type) {
			// Text that parseInt cannot use falls back to 0, which gives LEFT, the same result as
			// any unmatched int code.
			return toAlignType(BaseNdData.parseInt(align_type, 0));
		}

		public static AlignType toAlignType(int align_type) {
			AlignType temp_align = LEFT;
			switch (align_type) {
				case 0:
					temp_align = LEFT;
					break;
				case 1:
					temp_align = CENTER;
					break;
				case 2:
					temp_align = RIGHT;
					break;
			}
			return temp_align;
		}
	}

	/**
	 * The converter's codes are offset by one from the value field. Code 0 yields HERO (value 1),
	 * 1 yields HERO_MORE (value 2), and 2 yields HERO_MORE_INFO (value 3). Passing a constant's
	 * value back into toHeroAreaType therefore does not return the same constant.
	 */
	public enum HeroAreaType {
		NONE(-1),
		HERO(1),
		HERO_MORE(2),
		HERO_MORE_INFO(3);

		public final int value;

		private HeroAreaType(int value) {
			this.value = value;
		}

		public static HeroAreaType toHeroAreaType(String hero_area_type) {
			// The fallback here is 1, not -1, so text that does not parse arrives as code 1 and
			// yields HERO_MORE.
			return toHeroAreaType(BaseNdData.parseInt(hero_area_type, 1));
		}

		public static HeroAreaType toHeroAreaType(int hero_area_type) {
			// Codes outside 0 to 2 give HERO, and NONE is never returned.
			HeroAreaType temp_hero_area_type = HERO;
			switch (hero_area_type) {
				case 0:
					temp_hero_area_type = HERO;
					break;
				case 1:
					temp_hero_area_type = HERO_MORE;
					break;
				case 2:
					temp_hero_area_type = HERO_MORE_INFO;
					break;
			}
			return temp_hero_area_type;
		}
	}

	/**
	 * Values match the codes the converter accepts. Codes 21, 31 to 34, 36 to 38, 40 and 42 have
	 * no constant.
	 */
	public enum FrameUserDoType {
		NONE(-1),
		FAVORITE(1),
		FLOWER(2),
		EGG(3),
		COMMENT(4),
		REWARD(5),
		TICKET(6),
		NOTE(7),
		HASTEN(8),
		CHAPTER(9),
		BATCH(10),
		REVERT_COMMENT(11),
		REVERT_REVERT(12),
		COMMEND(13),
		SNOOTY(14),
		REWARD_COMMENT(15),
		HERO(16),
		FEEDBACK(17),
		SGIN_IN(18),
		AUTO_PAY(19),
		SEND_GIFT(20),

		PYH(22),
		IOS_PUSH_NEW_COUNT(23),
		BOOK_FORM_STAT(24),
		SEARCH_FILTER(25),
		PYH_COMMENT(26),
		PYH_REWARD(27),
		PYH_COMMEND(28),

		UPDATE_USER(29),

		/*** 其他赞 */
		PRAISE(30),

		/*** 进入聊天室 */
		CHAT_ROOM(35),

		DOWNLOAD_ALL_FREE(39),

		COMICS(41),
		/*** 举报评论 */
		REPORT_COMMENTS(43);

		public final int value;

		private FrameUserDoType(int value) {
			this.value = value;
		}

		/**
		 * This type has only a String converter. parseInt is given 0 as its fallback, and there is
		 * no case 0, so unparsable text and any code without a constant yield NONE. Example: "35"
		 * gives CHAT_ROOM, while "36" gives NONE.
		 */
		public static FrameUserDoType toFrameUserDoType(String do_type) {
			FrameUserDoType temp = NONE;
			switch (BaseNdData.parseInt(do_type, 0)) {
				case 1:
					temp = FAVORITE;
					break;
				case 2:
					temp = FLOWER;
					break;
				case 3:
					temp = EGG;
					break;
				case 4:
					temp = COMMENT;
					break;
				case 5:
					temp = REWARD;
					break;
				case 6:
					temp = TICKET;
					break;
				case 7:
					temp = NOTE;
					break;
				case 8:
					temp = HASTEN;
					break;
				case 9:
					temp = CHAPTER;
					break;
				case 10:
					temp = BATCH;
					break;
				case 11:
					temp = REVERT_COMMENT;
					break;
				case 12:
					temp = REVERT_REVERT;
					break;
				case 13:
					temp = COMMEND;
					break;
				case 14:
					temp = SNOOTY;
					break;
				case 15:
					temp = REWARD_COMMENT;
					break;
				case 16:
					temp = HERO;
					break;
				case 17:
					temp = FEEDBACK;
					break;
				case 18:
					temp = SGIN_IN;
					break;
				case 19:
					temp = AUTO_PAY;
					break;
				case 20:
					temp = SEND_GIFT;
					break;
				case 22:
					temp = PYH;
					break;
				case 23:
					temp = IOS_PUSH_NEW_COUNT;
					break;
				case 24:
					temp = BOOK_FORM_STAT;
					break;
				case 25:
					temp = SEARCH_FILTER;
					break;
				case 26:
					temp = PYH_COMMENT;
					break;
				case 27:
					temp = PYH_REWARD;
					break;
				case 28:
					temp = PYH_COMMEND;
					break;
				case 29:
					temp = UPDATE_USER;
					break;
				case 30:
					temp = PRAISE;
					break;
				case 35:
					temp = CHAT_ROOM;
					break;
				case 39:
					temp = DOWNLOAD_ALL_FREE;
					break;
				case 41:
					temp = COMICS;
					break;
				case 43:
					temp = REPORT_COMMENTS;
					break;
			}
			return temp;
		}
	}

	/**
	 * Codes 1 to 16 map one-to-one onto the constants with the same value. Everything else,
	 * including the -1 fallback for text, yields NONE.
	 */
	public enum MockType {
		NONE(-1),
		TAB_HOME(1),
		TAB_COOPERATE(2),
		TAB_ASSORT(3),
		DETAIL_RPRCO(4),
		DETAIL_FLOWER_EGG(5),
		DETAIL_COMMENT_REWARD(6),
		ZERO_SCREEN_RECTANGLE(7),
		ZERO_SCREEN_SQUARE(8),
		PYH_BAR(9),
		CATALOG(10),
		KEY_WORD(11),
		CALENDAR(12),

		DETAIL_BOTTOM_BTN(13),
		DETAIL_FLOAT_RPRCO(14),
		INVITE_BOTTOM_BTN(15),
		COMMENT_BOTTOM_BTN(16);

		public final int value;

		private MockType(int value) {
			this.value = value;
		}

		public static MockType toMockType(String mock_type) {
			return toMockType(BaseNdData.parseInt(mock_type, -1));
		}

		public static MockType toMockType(int mock_type) {
			MockType temp_mock_type = NONE;
			switch (mock_type) {
				case 1:
					temp_mock_type = TAB_HOME;
					break;
				case 2:
					temp_mock_type = TAB_COOPERATE;
					break;
				case 3:
					temp_mock_type = TAB_ASSORT;
					break;
				case 4:
					temp_mock_type = DETAIL_RPRCO;
					break;
				case 5:
					temp_mock_type = DETAIL_FLOWER_EGG;
					break;
				case 6:
					temp_mock_type = DETAIL_COMMENT_REWARD;
					break;
				case 7:
					temp_mock_type = ZERO_SCREEN_RECTANGLE;
					break;
				case 8:
					temp_mock_type = ZERO_SCREEN_SQUARE;
					break;
				case 9:
					temp_mock_type = PYH_BAR;
					break;
				case 10:
					temp_mock_type = CATALOG;
					break;
				case 11:
					temp_mock_type = KEY_WORD;
					break;
				case 12:
					temp_mock_type = CALENDAR;
					break;
				case 13:
					temp_mock_type = DETAIL_BOTTOM_BTN;
					break;
				case 14:
					temp_mock_type = DETAIL_FLOAT_RPRCO;
					break;
				case 15:
					temp_mock_type = INVITE_BOTTOM_BTN;
					break;
				case 16:
					temp_mock_type = COMMENT_BOTTOM_BTN;
					break;
			}
			return temp_mock_type;
		}
	}

	/**
	 * Accepts codes 0, 1 and 2. Here 0 is a real constant (INIT) rather than a default, so only
	 * codes outside 0 to 2, such as the -1 fallback, give NONE.
	 */
	public enum RewardImgType {
		NONE(-1),
		INIT(0),
		UNSIGN(1),
		SIGNED(2);

		public final int value;

		private RewardImgType(int value) {
			this.value = value;
		}

		public static RewardImgType toRewardImgType(String invite_img_type) {
			return toRewardImgType(BaseNdData.parseInt(invite_img_type, -1));
		}

		public static RewardImgType toRewardImgType(int invite_img_type) {
			RewardImgType temp_invite_img_type = NONE;
			switch (invite_img_type) {
				case 0:
					temp_invite_img_type = INIT;
					break;
				case 1:
					temp_invite_img_type = UNSIGN;
					break;
				case 2:
					temp_invite_img_type = SIGNED;
					break;
			}
			return temp_invite_img_type;
		}
	}

	/**
	 * Codes 1 to 4 pick a direction. Zero, negatives and larger codes give NONE.
	 */
	public enum AnimateType {
		NONE(-1),
		TO_LEFT(1),
		TO_RIGHT(2),
		TO_TOP(3),
		TO_BOTTOM(4);

		public final int value;

		private AnimateType(int value) {
			this.value = value;
		}

		public static AnimateType toAnimateType(String animate_type) {
			return toAnimateType(BaseNdData.parseInt(animate_type, -1));
		}

		public static AnimateType toAnimateType(int animate_type) {
			AnimateType temp_animate_type = NONE;
			switch (animate_type) {
				case 1:
					temp_animate_type = TO_LEFT;
					break;
				case 2:
					temp_animate_type = TO_RIGHT;
					break;
				case 3:
					temp_animate_type = TO_TOP;
					break;
				case 4:
					temp_animate_type = TO_BOTTOM;
					break;
			}
			return temp_animate_type;
		}
	}

	/**
	 * Only code 1 yields CHECK. Code 0, the -1 fallback for text and any other code yield UNCHECK.
	 */
	public enum CheckFlag {
		UNCHECK(0), CHECK(1);

		public final int value;

		private CheckFlag(int value) {
			this.value = value;
		}

		public static CheckFlag toCheckFlag(String check_flag) {
			return toCheckFlag(BaseNdData.parseInt(check_flag, -1));
		}

		public static CheckFlag toCheckFlag(int check_flag) {
			CheckFlag temp_check_flag = UNCHECK;
			switch (check_flag) {
				case 0:
					temp_check_flag = UNCHECK;
					break;
				case 1:
					temp_check_flag = CHECK;
					break;
			}
			return temp_check_flag;
		}
	}

	/**
	 * Unmatched codes, including the -1 fallback, default to BOOK_COVER. The result is therefore
	 * never absent, and a bad code cannot be told apart from code 0.
	 */
	public enum ImgType {
		BOOK_COVER(0), APP_LOGO(1), NEWS_COVER(2);

		public final int value;

		private ImgType(int value) {
			this.value = value;
		}

		public static ImgType toImgType(String img_type) {
			return toImgType(BaseNdData.parseInt(img_type, -1));
		}

		public static ImgType toImgType(int img_type) {
			ImgType temp_img_type = BOOK_COVER;
			switch (img_type) {
				case 0:
					temp_img_type = BOOK_COVER;
					break;
				case 1:
					temp_img_type = APP_LOGO;
					break;
				case 2:
					temp_img_type = NEWS_COVER;
					break;
			}
			return temp_img_type;
		}
	}

	/**
	 * Only code 1 gives BLOCK. Unmatched codes, including the -1 fallback for text, default to
	 * INLINE, the same as code 0.
	 */
	public enum DisplayModel {
		INLINE(0), BLOCK(1);

		public final int value;

		private DisplayModel(int value) {
			this.value = value;
		}

		public static DisplayModel toDisplayModel(String model) {
			return toDisplayModel(BaseNdData.parseInt(model, -1));
		}

		public static DisplayModel toDisplayModel(int model) {
			DisplayModel temp_model = INLINE;
			switch (model) {
				case 0:
					temp_model = INLINE;
					break;
				case 1:
					temp_model = BLOCK;
					break;
			}
			return temp_model;
		}
	}

	/**
	 * Only code 1 gives MULTI. Unmatched codes default to RADIO, the same as code 0.
	 */
	public enum SelectModel {
		RADIO(0), MULTI(1);

		public final int value;

		private SelectModel(int value) {
			this.value = value;
		}

		public static SelectModel toSelectModel(String model) {
			return toSelectModel(BaseNdData.parseInt(model, -1));
		}

		public static SelectModel toSelectModel(int model) {
			SelectModel temp_model = RADIO;
			switch (model) {
				case 0:
					temp_model = RADIO;
					break;
				case 1:
					temp_model = MULTI;
					break;
			}
			return temp_model;
		}
	}

	/**
	 * The value field is declared after the constructor, which Java allows for a final field
	 * assigned there. Unmatched codes become SECRET, not UNKNOWN, so UNKNOWN appears only for an
	 * explicit code 3.
	 */
	public enum USexy {
		SECRET(0), BOY(1), GIRL(2), UNKNOWN(3);

		private USexy(int value) {
			this.value = value;
		}

		public final int value;

		public static USexy toUSexy(String sexy) {
			return toUSexy(BaseNdData.parseInt(sexy, -1));
		}

		public static USexy toUSexy(int sexy) {

			USexy u_sexy = SECRET;
			switch (sexy) {
				case 0:
					u_sexy = SECRET;
					break;
				case 1:
					u_sexy = BOY;
					break;
				case 2:
					u_sexy = GIRL;
					break;
				case 3:
					u_sexy = UNKNOWN;
					break;
			}
			return u_sexy;
		}
	}
}
