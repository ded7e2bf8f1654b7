package com.brivezo.ptr;

public final class R {
    public static final class attr {
        /**
         * <p>Attributes of PtrView.
         */
        public static final int ptrViewStyle = 2130772050;
        public static final int ptr_pullToRefreshOffset = 2130772474;
        public static final int ptr_maxPullOffset = 2130772475;
        public static final int ptr_minResetPullOffsetDuration = 2130772476;
        public static final int ptr_ratioOfPullOffset = 2130772477;
        public static final int ptr_resistanceEnable = 2130772478;
        public static final int ptr_loadMoreBeforehandItemCount = 2130772479;

        /**
         * <p>Attributes of PtrHeaderView.
         */
        public static final int ptrHeaderViewStyle = 2130772048;
        public static final int ptr_headerType = 2130772448;
        public static final int ptr_headerTextColor = 2130772449;
        public static final int ptr_headerTextSize = 2130772450;
        public static final int ptr_headerProgressDrawable = 2130772451;
        public static final int ptr_headerIndeterminateDrawable = 2130772452;
        public static final int ptr_headerProgressColor = 2130772453;
        public static final int ptr_headerProgressSize = 2130772454;
        public static final int ptr_headerProgressStrokeWidth = 2130772455;
        public static final int ptr_headerArrowColor = 2130772456;
        public static final int ptr_headerArrowSize = 2130772457;
        public static final int ptr_headerArrowStrokeWidth = 2130772458;

        /**
         * <p>Attributes of PtrFooterView.
         */
        public static final int ptrFooterViewStyle = 2130772047;
        public static final int ptr_footerHeight = 2130772440;
        public static final int ptr_footerShowTipWhileNoMoreData = 2130772441;
        public static final int ptr_footerTextColor = 2130772442;
        public static final int ptr_footerTextSize = 2130772443;
        public static final int ptr_footerIndeterminateDrawable = 2130772444;
        public static final int ptr_footerProgressSize = 2130772445;
        public static final int ptr_footerProgressColor = 2130772446;
        public static final int ptr_footerProgressStrokeWidth = 2130772447;

        /**
         * <p>Attributes of PtrTipView.
         */
        public static final int ptrTipViewStyle = 2130772049;
        public static final int ptr_tipMinHeight = 2130772461;
        public static final int ptr_tipNoDataLayout = 2130772462;
        public static final int ptr_tipNoDataDrawable = 2130772463;
        public static final int ptr_tipNoNetDrawable = 2130772464;
        public static final int ptr_tipTextSize = 2130772465;
        public static final int ptr_tipTextColor = 2130772466;
        public static final int ptr_tipLinkTextColor = 2130772467;
        public static final int ptr_tipLinkClickMode = 2130772468;
        public static final int ptr_tipIndeterminateDrawable = 2130772469;
        public static final int ptr_tipProgressColor = 2130772470;
        public static final int ptr_tipProgressSize = 2130772471;
        public static final int ptr_tipProgressStrokeWidth = 2130772472;
        public static final int ptr_tipTextGoneWhileNoContent = 2130772473;

        /**
         * <p>Attributes of RecyclerView.
         */
        public static final int reverseLayout = 2130772486;
        public static final int spanCount = 2130772485;
        public static final int stackFromEnd = 2130772487;
        public static final int layoutManager = 2130772484;

        /**
         * <p>Attributes of PtrRecyclerView.
         */
        public static final int ptr_rvSpanCount = 2130772459;
        public static final int ptr_rvStaggered = 2130772460;

        /**
         * <p>Style attribute of EmptyLayout.
         */
        public static final int emptyLayoutStyle = 2130771972;
    }

    public static final class layout {
        public static final int lib_ptr_load_more_footer = 2130968818;
        public static final int lib_ptr_pull_header = 2130968819;
        public static final int lib_ptr_tip_default = 2130968820;

        public static final int layout_simple_lv = 2130968788;
        public static final int layout_simple_ptr_elv = 2130968789;
        public static final int layout_simple_ptr_lv = 2130968790;
        public static final int layout_simple_ptr_parallax_lv = 2130968791;
        public static final int layout_simple_ptr_rv = 2130968792;
        public static final int layout_simple_ptr_sticky_lv = 2130968793;
        public static final int layout_simple_ptr_sticky_parallax_lv = 2130968794;
        public static final int layout_simple_ptr_sticky_rv = 2130968795;
        public static final int layout_simple_ptrm_elv = 2130968796;
        public static final int layout_simple_ptrm_lv = 2130968797;
        public static final int layout_simple_ptrm_parallax_lv = 2130968798;
        public static final int layout_simple_ptrm_rv = 2130968799;
        public static final int layout_simple_ptrm_sticky_rv = 2130968800;
        public static final int layout_simple_rv = 2130968801;
    }

    public static final class string {
        public static final int ptr_footer_no_more_data_label = 2131296526;
        public static final int ptr_footer_refreshing_label = 2131296527;
        public static final int ptr_header_done_label = 2131296528;
        public static final int ptr_header_pull_label = 2131296529;
        public static final int ptr_header_refreshing_label = 2131296530;
        public static final int ptr_header_release_label = 2131296531;
        public static final int ptr_label_empty = 2131296532;
        public static final int ptr_msg_loading_default = 2131296533;
        public static final int ptr_tip_loading_label = 2131296534;
        public static final int ptr_tip_no_data_content_default = 2131296535;
        public static final int ptr_tip_no_data_label_default = 2131296536;
        public static final int ptr_tip_no_network_content_default = 2131296537;
        public static final int ptr_tip_no_network_label_default = 2131296538;
        public static final int ptr_tip_no_network_link_default = 2131296539;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131362176;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131362177;
        public static final int item_touch_helper_swipe_escape_velocity = 2131362178;
        public static final int ptr_arrow_size_default = 2131362026;
        public static final int ptr_arrow_stroke_width_default = 2131362027;
        public static final int ptr_footer_height_default = 2131362028;
        public static final int ptr_margin_default = 2131362029;
        public static final int ptr_parallax_max_offset = 2131362030;
        public static final int ptr_parallax_pull_to_refresh_offset = 2131362031;
        public static final int ptr_progress_size_default = 2131362032;
        public static final int ptr_progress_stroke_width_default = 2131362033;
        public static final int ptr_pull_to_refresh_offset = 2131362034;
        public static final int ptr_text_size_default = 2131362035;
        public static final int ptr_tip_min_height = 2131362036;
        public static final int ptr_tip_text_line_spacing = 2131362037;
    }

    public static final class color {
        public static final int ptr_text_color_default = 2131624185;
        public static final int ptr_tip_link_text_color = 2131624186;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131689482;
        public static final int lv = 2131689484;
        public static final int arrowHeader = 2131689595;
        public static final int determinateProgressHeader = 2131689596;
        public static final int netSetting = 2131689597;
        public static final int refresh = 2131689598;
        public static final int adapter_click_data = 2131689476;
        public static final int adapter_click_position = 2131689477;
        public static final int ptr_no_data_content_text = 2131689488;
        public static final int ptr_no_data_drawable = 2131689489;
        public static final int ptr_no_data_label_text = 2131689490;
        public static final int ptr_no_data_link_text = 2131689491;
        public static final int ptr_load_more_progress_bar = 2131690286;
        public static final int ptr_load_more_text = 2131690287;
        public static final int ptr_view_arrow = 2131690288;
        public static final int ptr_pull_progress_bar = 2131690289;
        public static final int ptr_pull_status_text = 2131690290;
        public static final int ptr_tip_progress_bar_default = 2131690291;
        public static final int ptr_tip_status_text_default = 2131690292;
    }

    public static final class integer {
        public static final int ptr_pull_offset_ratio = 2131558408;
        public static final int ptr_reset_pull_offset_duration = 2131558409;
        public static final int ptr_smooth_animator_friction = 2131558410;
        public static final int ptr_smooth_animator_tension = 2131558411;
    }

    public static final class styleable {
        public static final int[] RecyclerView = new int[]{
                android.R.attr.orientation,
                android.R.attr.descendantFocusability, attr.layoutManager, attr.spanCount,
                attr.reverseLayout, attr.stackFromEnd};

        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_stackFromEnd = 5;

        public static final int[] PtrView = new int[]{
                attr.ptr_pullToRefreshOffset, attr.ptr_maxPullOffset,
                attr.ptr_minResetPullOffsetDuration, attr.ptr_ratioOfPullOffset,
                attr.ptr_resistanceEnable, attr.ptr_loadMoreBeforehandItemCount};
        public static final int PtrView_ptr_pullToRefreshOffset = 0;
        public static final int PtrView_ptr_maxPullOffset = 1;
        public static final int PtrView_ptr_minResetPullOffsetDuration = 2;
        public static final int PtrView_ptr_ratioOfPullOffset = 3;
        public static final int PtrView_ptr_resistanceEnable = 4;
        public static final int PtrView_ptr_loadMoreBeforehandItemCount = 5;

        public static final int[] PtrRecyclerView = new int[]{
                attr.ptr_rvSpanCount,
                attr.ptr_rvStaggered};
        public static final int PtrRecyclerView_ptr_rvSpanCount = 0;
        public static final int PtrRecyclerView_ptr_rvStaggered = 1;

        public static final int[] PtrHeaderView = new int[]{
                attr.ptr_headerType, attr.ptr_headerTextColor,
                attr.ptr_headerTextSize, attr.ptr_headerProgressDrawable,
                attr.ptr_headerIndeterminateDrawable, attr.ptr_headerProgressColor,
                attr.ptr_headerProgressSize, attr.ptr_headerProgressStrokeWidth,
                attr.ptr_headerArrowColor, attr.ptr_headerArrowSize,
                attr.ptr_headerArrowStrokeWidth};
        public static final int PtrHeaderView_ptr_headerType = 0;
        public static final int PtrHeaderView_ptr_headerTextColor = 1;
        public static final int PtrHeaderView_ptr_headerTextSize = 2;
        public static final int PtrHeaderView_ptr_headerProgressDrawable = 3;
        public static final int PtrHeaderView_ptr_headerIndeterminateDrawable = 4;
        public static final int PtrHeaderView_ptr_headerProgressColor = 5;
        public static final int PtrHeaderView_ptr_headerProgressSize = 6;
        public static final int PtrHeaderView_ptr_headerProgressStrokeWidth = 7;
        public static final int PtrHeaderView_ptr_headerArrowColor = 8;
        public static final int PtrHeaderView_ptr_headerArrowSize = 9;
        public static final int PtrHeaderView_ptr_headerArrowStrokeWidth = 10;

        public static final int[] PtrFooterView = new int[]{
                attr.ptr_footerHeight, attr.ptr_footerShowTipWhileNoMoreData,
                attr.ptr_footerTextColor, attr.ptr_footerTextSize,
                attr.ptr_footerIndeterminateDrawable, attr.ptr_footerProgressSize,
                attr.ptr_footerProgressColor, attr.ptr_footerProgressStrokeWidth};
        public static final int PtrFooterView_ptr_footerHeight = 0;
        public static final int PtrFooterView_ptr_footerShowTipWhileNoMoreData = 1;
        public static final int PtrFooterView_ptr_footerTextColor = 2;
        public static final int PtrFooterView_ptr_footerTextSize = 3;
        public static final int PtrFooterView_ptr_footerIndeterminateDrawable = 4;
        public static final int PtrFooterView_ptr_footerProgressSize = 5;
        public static final int PtrFooterView_ptr_footerProgressColor = 6;
        public static final int PtrFooterView_ptr_footerProgressStrokeWidth = 7;

        public static final int[] PtrTipView = new int[]{
                android.R.attr.orientation,
                attr.ptr_tipMinHeight, attr.ptr_tipNoDataLayout,
                attr.ptr_tipNoDataDrawable,
                attr.ptr_tipNoNetDrawable,
                attr.ptr_tipTextSize, attr.ptr_tipTextColor, attr.ptr_tipLinkTextColor,
                attr.ptr_tipLinkClickMode, attr.ptr_tipIndeterminateDrawable,
                attr.ptr_tipProgressColor, attr.ptr_tipProgressSize,
                attr.ptr_tipProgressStrokeWidth, attr.ptr_tipTextGoneWhileNoContent};
        public static final int PtrTipView_android_orientation = 0;
        public static final int PtrTipView_ptr_tipMinHeight = 1;
        public static final int PtrTipView_ptr_tipNoDataLayout = 2;
        public static final int PtrTipView_ptr_tipNoDataDrawable = 3;
        public static final int PtrTipView_ptr_tipNoNetDrawable = 4;
        public static final int PtrTipView_ptr_tipTextSize = 5;
        public static final int PtrTipView_ptr_tipTextColor = 6;
        public static final int PtrTipView_ptr_tipLinkTextColor = 7;
        public static final int PtrTipView_ptr_tipLinkClickMode = 8;
        public static final int PtrTipView_ptr_tipIndeterminateDrawable = 9;
        public static final int PtrTipView_ptr_tipProgressColor = 10;
        public static final int PtrTipView_ptr_tipProgressSize = 11;
        public static final int PtrTipView_ptr_tipProgressStrokeWidth = 12;
        public static final int PtrTipView_ptr_tipTextGoneWhileNoContent = 13;
    }
}
