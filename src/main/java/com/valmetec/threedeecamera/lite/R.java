package com.valmetec.threedeecamera.lite;

public final class R {
    public static final class attr {
        public static final int animation = 0x7f010007;
        public static final int backgroundColor = 0x7f010001;
        public static final int bannerType = 0x7f010005;
        public static final int deliverOnlyText = 0x7f010006;
        public static final int isTestMode = 0x7f010004;
        public static final int secondsToRefresh = 0x7f010000;
        public static final int textColor = 0x7f010003;
        public static final int textSize = 0x7f010002;
    }
    public static final class drawable {
        public static final int btn_black = 0x7f020000;
        public static final int btn_custom = 0x7f020001;
        public static final int btn_orange = 0x7f020002;
        public static final int close_cross = 0x7f020003;
        public static final int depth_seekbar = 0x7f020004;
        public static final int frame = 0x7f020005;
        public static final int grey_button = 0x7f020006;
        public static final int grey_button_clicked = 0x7f020007;
        public static final int grey_button_normal = 0x7f020008;
        public static final int ic_launcher = 0x7f020009;
        public static final int ic_launcher_less_saturation = 0x7f02000a;
        public static final int loader = 0x7f02000b;
        public static final int new_button = 0x7f02000c;
        public static final int repairme = 0x7f02000d;
        public static final int segmentation = 0x7f02000e;
        public static final int segmentation2 = 0x7f02000f;
        public static final int transparent = 0x7f020010;
    }
    public static final class id {
        public static final int CONTEXTMENU_DELETEITEM = 0x7f050051;
        public static final int CONTEXTMENU_FIXDEPTHITEM = 0x7f050054;
        public static final int CONTEXTMENU_REGENERATEITEM = 0x7f050055;
        public static final int CONTEXTMENU_REGENERATELDI = 0x7f050056;
        public static final int CONTEXTMENU_RENAMEITEM = 0x7f050050;
        public static final int CONTEXTMENU_SHAREITEM = 0x7f050052;
        public static final int CONTEXTMENU_VIEWITEM = 0x7f050053;
        public static final int FingerView = 0x7f050015;
        public static final int FixDepthSlidingContent = 0x7f050021;
        public static final int FixDepthSlidingDrawer = 0x7f05001f;
        public static final int MAINMENU_REQUEST_CODE = 0x7f050000;
        public static final int TUTORIAL_REQUEST_CODE = 0x7f050001;
        public static final int appNameWithout3D = 0x7f050003;
        public static final int bCameraButton = 0x7f05002d;
        public static final int bClearSegmentation = 0x7f050011;
        public static final int bFixDepthApplyZone1 = 0x7f05001a;
        public static final int bFixDepthApplyZone2 = 0x7f05001e;
        public static final int bFixDepthZone1 = 0x7f050017;
        public static final int bFixDepthZone2 = 0x7f05001b;
        public static final int bFocus = 0x7f05004c;
        public static final int bGo = 0x7f050025;
        public static final int bLeftImage = 0x7f050029;
        public static final int bMoveZoom = 0x7f050012;
        public static final int bRecomputeLDI = 0x7f050014;
        public static final int bRender = 0x7f05002f;
        public static final int bRightImage = 0x7f050031;
        public static final int bShowOriginal = 0x7f050013;
        public static final int bTakePicture = 0x7f05004d;
        public static final int background = 0x7f05004b;
        public static final int backgroundSeekBar1 = 0x7f050018;
        public static final int backgroundSeekBar2 = 0x7f05001c;
        public static final int btNewProjAuto = 0x7f050036;
        public static final int btNewProjManual = 0x7f050035;
        public static final int computeProjectAdditionalText = 0x7f05000b;
        public static final int computeProjectExplanationText = 0x7f050009;
        public static final int computeProjectProgressBar = 0x7f050007;
        public static final int computeProjectText = 0x7f050008;
        public static final int depthBarLayout = 0x7f050016;
        public static final int drawerHandle = 0x7f050020;
        public static final int englobbingFingerPaintAndSeekbars = 0x7f05000c;
        public static final int facebookButton = 0x7f050044;
        public static final int fingerPaintButtonsLinearLayout = 0x7f050010;
        public static final int fixDepthRotatingLoader = 0x7f05000d;
        public static final int fixDepthStatusBar = 0x7f05000e;
        public static final int gMoveMode = 0x7f05005c;
        public static final int gRenderMode = 0x7f050057;
        public static final int glSurface = 0x7f050033;
        public static final int handle = 0x7f050022;
        public static final int imageView1 = 0x7f050023;
        public static final int imagesLayout = 0x7f050026;
        public static final int img = 0x7f050037;
        public static final int layoutCameraButton = 0x7f05002b;
        public static final int layoutLeftPicture = 0x7f050028;
        public static final int layoutRender = 0x7f05002e;
        public static final int layoutRightPicture = 0x7f050030;
        public static final int liteOrPro = 0x7f050004;
        public static final int mAbout = 0x7f050062;
        public static final int mExit = 0x7f050060;
        public static final int mFeedback = 0x7f050063;
        public static final int mMoveAccel = 0x7f05005f;
        public static final int mMoveAuto = 0x7f05005d;
        public static final int mMoveTouch = 0x7f05005e;
        public static final int mRenderLDI = 0x7f050059;
        public static final int mRenderNormal = 0x7f050058;
        public static final int mSettings = 0x7f05005b;
        public static final int mShare = 0x7f05005a;
        public static final int mTutorial = 0x7f050061;
        public static final int mainFingerPaintLinearLayout = 0x7f05000f;
        public static final int name = 0x7f050038;
        public static final int projectgallery = 0x7f050034;
        public static final int root = 0x7f050045;
        public static final int scroll = 0x7f05003a;
        public static final int seekBarDepth1 = 0x7f050019;
        public static final int seekBarDepth2 = 0x7f05001d;
        public static final int selectProjectItemShareStatus = 0x7f050039;
        public static final int sendLogcat = 0x7f050002;
        public static final int shareButton = 0x7f050042;
        public static final int shareHostStatus = 0x7f05003f;
        public static final int shareLogin = 0x7f050046;
        public static final int shareNetworks = 0x7f050040;
        public static final int sharePassword = 0x7f050047;
        public static final int sharePicasaStatus = 0x7f05003d;
        public static final int shareRemember = 0x7f050048;
        public static final int shareSceneStatus = 0x7f05003c;
        public static final int shareThumbnail = 0x7f05003b;
        public static final int shareURL = 0x7f050041;
        public static final int surface_camera = 0x7f050049;
        public static final int textLeftPicture = 0x7f05002a;
        public static final int textTakePictures = 0x7f05004a;
        public static final int textTellUserToCamera = 0x7f05002c;
        public static final int textTellUserToSelect = 0x7f050027;
        public static final int textView1 = 0x7f050024;
        public static final int textView2 = 0x7f050032;
        public static final int tweetButton = 0x7f050043;
        public static final int uploadButton = 0x7f05003e;
        public static final int version = 0x7f050005;
        public static final int website = 0x7f050006;
        public static final int webview = 0x7f05004f;
        public static final int webviewAd = 0x7f05000a;
        public static final int zCoeffBar = 0x7f05004e;
    }
    public static final class anim {
        public static final int rotate = 0x7f040000;
    }
    public static final class layout {
        public static final int about = 0x7f030000;
        public static final int computeproject = 0x7f030001;
        public static final int fixdepth = 0x7f030002;
        public static final int help = 0x7f030003;
        public static final int mainmenu_withoutserver = 0x7f030004;
        public static final int mainmenu_withserver = 0x7f030005;
        public static final int player = 0x7f030006;
        public static final int projectgallery = 0x7f030007;
        public static final int selectproject_withoutserver = 0x7f030008;
        public static final int selectproject_withserver = 0x7f030009;
        public static final int selectprojectitem = 0x7f03000a;
        public static final int share = 0x7f03000b;
        public static final int sharelogindialog = 0x7f03000c;
        public static final int takepictures = 0x7f03000d;
        public static final int takepicturesbuttons = 0x7f03000e;
        public static final int tuningdialog = 0x7f03000f;
        public static final int tutorial = 0x7f030010;
    }
    public static final class menu {
        public static final int context_menu_withoutserver = 0x7f080000;
        public static final int context_menu_withserver = 0x7f080001;
        public static final int mainmenu = 0x7f080002;
        public static final int player = 0x7f080003;
        public static final int selectproject_withoutserver = 0x7f080004;
        public static final int selectproject_withserver = 0x7f080005;
    }
    public static final class string {
        public static final int STRING_NO_PROJECT = 0x7f060000;
        public static final int appDesc = 0x7f060008;
        public static final int appName = 0x7f060001;
        public static final int appURL = 0x7f060002;
        public static final int btNewProjAuto = 0x7f060003;
        public static final int btNewProjManual = 0x7f060004;
        public static final int helpFixeDepth = 0x7f060005;
        public static final int mExit = 0x7f060006;
        public static final int version = 0x7f060007;
    }
    public static final class style {
        public static final int ButtonCustom = 0x7f070000;
        public static final int ButtonGrey = 0x7f070001;
        public static final int CustomButton = 0x7f070002;
        public static final int TuningDialog = 0x7f070003;
    }
    public static final class styleable {
        public static final int[] ProjectGallery = { 0x0101004c };
        public static final int ProjectGallery_android_galleryItemBackground = 0;
        public static final int[] de_madvertise_android_sdk_MadvertiseView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
        public static final int de_madvertise_android_sdk_MadvertiseView_animation = 7;
        public static final int de_madvertise_android_sdk_MadvertiseView_backgroundColor = 1;
        public static final int de_madvertise_android_sdk_MadvertiseView_bannerType = 5;
        public static final int de_madvertise_android_sdk_MadvertiseView_deliverOnlyText = 6;
        public static final int de_madvertise_android_sdk_MadvertiseView_isTestMode = 4;
        public static final int de_madvertise_android_sdk_MadvertiseView_secondsToRefresh = 0;
        public static final int de_madvertise_android_sdk_MadvertiseView_textColor = 3;
        public static final int de_madvertise_android_sdk_MadvertiseView_textSize = 2;
    }
}
