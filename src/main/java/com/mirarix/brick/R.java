package com.mirarix.brick;

public final class R {

    public static final class anim {
        public static final int anim_slide_in = 2130968576;
        public static final int anim_slide_in_top = 2130968577;
        public static final int anim_slide_out = 2130968578;
        public static final int anim_slide_out_top = 2130968579;
    }

    public static final class attr {
    }

    public static final class dimen {
        public static final int list_item_height = 2131165191;
        public static final int padding_large = 2131165186;
        public static final int padding_medium = 2131165185;
        public static final int padding_small = 2131165184;
        public static final int tab_height = 2131165187;
        public static final int tab_padding = 2131165188;
        public static final int text_default = 2131165190;
        public static final int text_small = 2131165189;
    }

    public static final class drawable {
        public static final int btn_download = 2130837504;
        public static final int ic_action_search = 2130837505;
        public static final int ic_launcher = 2130837506;
        public static final int icon = 2130837507;
        public static final int icon_ph = 2130837508;
        public static final int tab_focused = 2130837509;
        public static final int tab_pressed = 2130837510;
        public static final int tab_selected = 2130837511;
        public static final int tab_selector = 2130837512;
        public static final int tab_text_selector = 2130837513;
        public static final int tab_unselected = 2130837514;
    }

    public static final class id {
        public static final int adView = 2131230732;
        public static final int btnQuit = 2131230725;
        public static final int glSurface = 2131230730;
        public static final int imgDownload = 2131230729;
        public static final int imgIcon = 2131230727;
        public static final int layoutAd = 2131230731;
        public static final int layoutButton = 2131230724;
        public static final int layoutContent = 2131230722;
        public static final int layoutTitle = 2131230720;
        public static final int lstView = 2131230726;
        public static final int lsvContent = 2131230723;
        public static final int tab_24 = 2131230738;
        public static final int tab_all = 2131230739;
        public static final int tabs_fragment = 2131230736;
        public static final int text = 2131230737;
        public static final int txtDesc = 2131230728;
        public static final int txtId = 2131230733;
        public static final int txtName = 2131230734;
        public static final int txtScore = 2131230735;
        public static final int txtTitle = 2131230721;
    }

    public static final class layout {
        public static final int dlg_ads = 2130903040;
        public static final int highscore_list = 2130903041;
        public static final int lst_item_add = 2130903042;
        public static final int main = 2130903043;
        public static final int score_item = 2130903044;
        public static final int scr_highscore = 2130903045;
        public static final int tab = 2130903046;
        public static final int tabs_fragment = 2130903047;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int hello = 2131034113;
    }

    public static final class style {
        public static final int AppTheme = 2131099648;
    }
}
