package com.brivezo.lib.media;

public final class R {
  public static final class attr {
    public static final int layoutManager=0x7f010204;
    public static final int reverseLayout=0x7f010206;
    public static final int siriv_primaryLineWidth=0x7f010235;
    public static final int siriv_secondaryLineWidth=0x7f010236;
    public static final int siriv_waveColor=0x7f010237;
    public static final int siriv_waveCount=0x7f010238;
    public static final int spanCount=0x7f010205;
    public static final int stackFromEnd=0x7f010207;
    public static final int visual_color=0x7f0102a5;
    public static final int visual_cylinderCount=0x7f0102a9;
    public static final int visual_gravity=0x7f0102a6;
    public static final int visual_horizontalGap=0x7f0102ab;
    public static final int visual_maxLevel=0x7f0102a8;
    public static final int visual_minLevel=0x7f0102a7;
    public static final int visual_verticalGap=0x7f0102aa;
  }
  public static final class drawable {
    public static final int lib_media_n_audio_next=0x7f0200ca;
    public static final int lib_media_n_audio_pause=0x7f0200cb;
    public static final int lib_media_n_audio_play=0x7f0200cc;
    public static final int lib_media_n_audio_pre=0x7f0200cd;
  }
  public static final class color {
    public static final int lib_media_n_background=0x7f0e0089;
    public static final int lib_media_n_content_tcolor=0x7f0e008a;
    public static final int lib_media_n_title_tcolor=0x7f0e008b;
    public static final int lib_media_transparent=0x7f0e008c;
  }
  public static final class dimen {
    public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0a0180;
    public static final int item_touch_helper_swipe_escape_max_velocity=0x7f0a0181;
    public static final int item_touch_helper_swipe_escape_velocity=0x7f0a0182;
  }
  public static final class id {
    public static final int bottom=0x7f0f004f;
    public static final int center=0x7f0f002b;
    public static final int content=0x7f0f0336;
    public static final int controls=0x7f0f0345;
    public static final int image=0x7f0f008f;
    public static final int item_touch_helper_previous_elevation=0x7f0f000a;
    public static final int next=0x7f0f0348;
    public static final int play=0x7f0f0347;
    public static final int play_single=0x7f0f0349;
    public static final int pre=0x7f0f0346;
    public static final int title=0x7f0f0093;
  }
  public static final class styleable {
    public static final int[] RecyclerView={ 0x010100c4, 0x010100f1, 0x7f010204, 0x7f010205, 0x7f010206, 0x7f010207 };
    public static final int RecyclerView_android_descendantFocusability=1;
    public static final int RecyclerView_android_orientation=0;
    public static final int RecyclerView_layoutManager=2;
    public static final int RecyclerView_reverseLayout=4;
    public static final int RecyclerView_spanCount=3;
    public static final int RecyclerView_stackFromEnd=5;
    public static final int[] SiriWaveView={ 0x7f010235, 0x7f010236, 0x7f010237, 0x7f010238 };
    public static final int SiriWaveView_siriv_primaryLineWidth=0;
    public static final int SiriWaveView_siriv_secondaryLineWidth=1;
    public static final int SiriWaveView_siriv_waveColor=2;
    public static final int SiriWaveView_siriv_waveCount=3;
    public static final int[] VisualizerView={ 0x7f0102a5, 0x7f0102a6, 0x7f0102a7, 0x7f0102a8, 0x7f0102a9, 0x7f0102aa, 0x7f0102ab };
    public static final int VisualizerView_visual_color=0;
    public static final int VisualizerView_visual_cylinderCount=4;
    public static final int VisualizerView_visual_gravity=1;
    public static final int VisualizerView_visual_horizontalGap=6;
    public static final int VisualizerView_visual_maxLevel=3;
    public static final int VisualizerView_visual_minLevel=2;
    public static final int VisualizerView_visual_verticalGap=5;
  }
  public static final class layout {
    public static final int notification_audio_play=0x7f040107;
  }
  public static final class string {
    public static final int msg_need_mount_sd_card=0x7f0900cd;
    public static final int msg_record_max_length=0x7f0900d8;
    public static final int notification_background_play_ticker=0x7f0900eb;
  }
}
