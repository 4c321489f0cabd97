/*
 * Holds integer ids in the id resource group, one public static int per name. The fields are
 * listed in ASCII name order and their values rise strictly in that same order, each beginning
 * with 0x7f09, with gaps between some neighbours. Because the fields are not final, their values
 * are not compile-time constants: other classes read them from this class once it loads, and they
 * cannot serve as switch case labels.
 */
package com.rallaria.audiomanager;

public final class R$id {
    /**
     * The first value, 0x7f090056, does not start a dense block: the next field, cbNeverAskAgain,
     * is 0x7f090067, and gaps like this recur through the class, so no field's value can be worked
     * out from another's.
     */
    public static int banner1 = 0x7f090056;
    public static int cbNeverAskAgain = 0x7f090067;
    /**
     * Names sort in ASCII order, so edtDialogPasscodeConfirm precedes edtDialogPasscodeNew and
     * gets the lower value, 0x7f0900ac against 0x7f0900ad.
     */
    public static int edtDialogPasscodeConfirm = 0x7f0900ac;
    public static int edtDialogPasscodeNew = 0x7f0900ad;
    public static int edtEdittextDialog = 0x7f0900ae;
    public static int edtEdittextDialogFolderPath = 0x7f0900af;
    public static int edtForgotAnswer = 0x7f0900b0;
    public static int edtSaveNote = 0x7f0900b1;
    public static int edtSecurityAnswer = 0x7f0900b2;
    public static int edtViewNote = 0x7f0900b3;
    /**
     * frameLayout_deletePin and frameLayout_help come first because 'd' and 'h' sort before 'n';
     * the ten digit fields then follow in one unbroken run from 0x7f0900d4 to 0x7f0900dd.
     */
    public static int frameLayout_deletePin = 0x7f0900d2;
    public static int frameLayout_help = 0x7f0900d3;
    /**
     * As initialized here, frameLayout_numberN equals 0x7f0900d4 + N, e.g. N = 7 gives 0x7f0900db,
     * the value of frameLayout_number7; that arithmetic holds only for these particular values, so
     * an explicit table of the ten fields keeps mapping digits correctly if the values change,
     * while an offset from frameLayout_number0 would not.
     */
    public static int frameLayout_number0 = 0x7f0900d4;
    public static int frameLayout_number1 = 0x7f0900d5;
    public static int frameLayout_number2 = 0x7f0900d6;
    public static int frameLayout_number3 = 0x7f0900d7;
    public static int frameLayout_number4 = 0x7f0900d8;
    public static int frameLayout_number5 = 0x7f0900d9;
    public static int frameLayout_number6 = 0x7f0900da;
    public static int frameLayout_number7 = 0x7f0900db;
    public static int frameLayout_number8 = 0x7f0900dc;
    public static int frameLayout_number9 = 0x7f0900dd;
    /**
     * The iv-prefixed block runs from 0x7f090100 to 0x7f09013d with no gaps, sixty-two fields in
     * sixty-two consecutive values, so within this block each field is exactly one above the field
     * listed before it.
     */
    public static int ivAlbumGridActivityVideoRawThumb = 0x7f090100;
    public static int ivAlbumGridActivityVideoRawTick = 0x7f090101;
    public static int ivAlbumGridPhotoRawThumb = 0x7f090102;
    public static int ivAlbumGridPhotoRawTick = 0x7f090103;
    public static int ivAlbumsRawThumb = 0x7f090104;
    public static int ivAudioIcon = 0x7f090105;
    public static int ivAudioListMenuLock = 0x7f090106;
    public static int ivAudioListMenuSelect = 0x7f090107;
    public static int ivCustomGallerLock = 0x7f090108;
    public static int ivCustomGallerSelect = 0x7f090109;
    public static int ivMenuAudioDelete = 0x7f09010a;
    public static int ivMenuAudioSelect = 0x7f09010b;
    public static int ivMenuAudioShare = 0x7f09010c;
    public static int ivMenuAudioUnlock = 0x7f09010d;
    public static int ivMenuImagePreviewDelete = 0x7f09010e;
    public static int ivMenuImagePreviewRotate = 0x7f09010f;
    public static int ivMenuImagePreviewShare = 0x7f090110;
    public static int ivMenuImagePreviewUnlock = 0x7f090111;
    public static int ivMenuNoteListDelete = 0x7f090112;
    public static int ivMenuNoteListSelect = 0x7f090113;
    public static int ivMenuPhotoVideoDelete = 0x7f090114;
    public static int ivMenuPhotoVideoSelect = 0x7f090115;
    public static int ivMenuPhotoVideoShare = 0x7f090116;
    public static int ivMenuPhotoVideoUnlock = 0x7f090117;
    public static int ivPhotoVideoFoldersRawThumb = 0x7f090118;
    public static int ivPhotoVideoFoldersRawVideo = 0x7f090119;
    public static int ivPhotosHiddenGridAlbumsRawThumb = 0x7f09011a;
    public static int ivPhotosHiddenGridAlbumsRawTick = 0x7f09011b;
    public static int ivPhotosHiddenGridAlbumsRawVideo = 0x7f09011c;
    public static int ivRawFullScreenImagePlayVideo = 0x7f09011d;
    public static int ivRawStatusAlbumThumb = 0x7f09011e;
    public static int ivRawStatusAlbumTick = 0x7f09011f;
    public static int ivRawStatusAlbumVideo = 0x7f090120;
    public static int ivRecentFragStatusDelete = 0x7f090121;
    public static int ivRecentFragStatusSave = 0x7f090122;
    public static int ivRecentFragStatusSelect = 0x7f090123;
    public static int ivSavedFragStatusDelete = 0x7f090124;
    public static int ivSavedFragStatusSelect = 0x7f090125;
    public static int ivSavedFragStatusUnhide = 0x7f090126;
    public static int ivSelectFolder = 0x7f090127;
    public static int ivSongPlayViewCancel = 0x7f090128;
    public static int ivSongPlayViewNext = 0x7f090129;
    public static int ivSongPlayViewPlay = 0x7f09012a;
    public static int ivSongPlayViewPrev = 0x7f09012b;
    public static int ivStatusFullDelete = 0x7f09012c;
    public static int ivStatusFullRotate = 0x7f09012d;
    public static int ivStatusFullSave = 0x7f09012e;
    public static int ivStatusFullShare = 0x7f09012f;
    public static int ivVaultActivityAudios = 0x7f090130;
    public static int ivVaultActivityImages = 0x7f090131;
    public static int ivVaultActivityLike = 0x7f090132;
    public static int ivVaultActivityNotes = 0x7f090133;
    public static int ivVaultActivityStatus = 0x7f090134;
    public static int ivVaultActivityVideos = 0x7f090135;
    public static int ivVideoBack = 0x7f090136;
    public static int ivVideoBackStatus = 0x7f090137;
    public static int ivVideoRotate = 0x7f090138;
    public static int ivVideoRotateStatus = 0x7f090139;
    /**
     * Uppercase letters sort before lowercase, so ivVideoToolbar ('T') comes before
     * ivVideosHiddenGridAlbumsRawThumb ('s') and takes 0x7f09013a, one below it.
     */
    public static int ivVideoToolbar = 0x7f09013a;
    public static int ivVideosHiddenGridAlbumsRawThumb = 0x7f09013b;
    public static int ivVideosHiddenGridAlbumsRawTick = 0x7f09013c;
    public static int ivWelcomeNext = 0x7f09013d;
    /**
     * The ll-prefixed block starts at 0x7f09014e, leaving a gap after ivWelcomeNext at 0x7f09013d,
     * and then runs without gaps to llSongPlayView at 0x7f09015f.
     */
    public static int llActivitySettingMain = 0x7f09014e;
    public static int llActivityViewNoteParent = 0x7f09014f;
    public static int llAudioListMenu = 0x7f090150;
    public static int llAudioManagerHomeToolTipTargetView = 0x7f090151;
    public static int llBottomAudioActivity = 0x7f090152;
    public static int llCustomGalleryMenu = 0x7f090153;
    public static int llGeneralSettings = 0x7f090154;
    public static int llMediaSettings = 0x7f090155;
    public static int llMenuAudioActivity = 0x7f090156;
    public static int llMenuImagePreviewActivity = 0x7f090157;
    public static int llMenuNoteListActivity = 0x7f090158;
    public static int llMenuPhotoVideoActivity = 0x7f090159;
    public static int llOtherSettings = 0x7f09015a;
    public static int llPasscode = 0x7f09015b;
    public static int llRawDirChooser = 0x7f09015c;
    public static int llRecentFragStatusMenus = 0x7f09015d;
    public static int llSavedFragStatusMenus = 0x7f09015e;
    public static int llSongPlayView = 0x7f09015f;
    /**
     * menuActivityImagePreviewSlide through menuVaultActivitySetting take thirteen consecutive
     * values, 0x7f09017e to 0x7f09018a.
     */
    public static int menuActivityImagePreviewSlide = 0x7f09017e;
    public static int menuActivityViewNoteDelete = 0x7f09017f;
    public static int menuActivityViewNoteEdit = 0x7f090180;
    public static int menuActivityViewNoteSave = 0x7f090181;
    public static int menuAudioListActivitySearch = 0x7f090182;
    public static int menuCreateNoteActivitySave = 0x7f090183;
    public static int menuFoldersAdd = 0x7f090184;
    public static int menuImagesVideosActivityAdd = 0x7f090185;
    public static int menuImagesVideosActivityEdit = 0x7f090186;
    public static int menuImagesVideosActivityMove = 0x7f090187;
    public static int menuNotesActivityCreate = 0x7f090188;
    public static int menuVaultActivityHint = 0x7f090189;
    public static int menuVaultActivitySetting = 0x7f09018a;
    public static int pb = 0x7f0901c9;
    /**
     * rlActivityImagePreview to rlVideoToolbarStatus fill 0x7f0901e4 to 0x7f0901fe without gaps;
     * rlAudioRAW precedes rlAudioRawSELECTOR because, after the shared letters rlAudioR, 'A' sorts
     * before 'a'.
     */
    public static int rlActivityImagePreview = 0x7f0901e4;
    public static int rlAlbumsRaw = 0x7f0901e5;
    public static int rlAudioManagerHomeHeader = 0x7f0901e6;
    public static int rlAudioRAW = 0x7f0901e7;
    public static int rlAudioRawSELECTOR = 0x7f0901e8;
    public static int rlChangePasscode = 0x7f0901e9;
    public static int rlChangeSlideShowAnim = 0x7f0901ea;
    public static int rlChangeSlideShowDuration = 0x7f0901eb;
    public static int rlCheckForUpdate = 0x7f0901ec;
    public static int rlClearDefaulVideoPlayer = 0x7f0901ed;
    public static int rlCustomGalleryGrid = 0x7f0901ee;
    public static int rlCustomGalleryList = 0x7f0901ef;
    public static int rlFingerLock = 0x7f0901f0;
    public static int rlGeneral = 0x7f0901f1;
    public static int rlMedia = 0x7f0901f2;
    public static int rlNoteRaw = 0x7f0901f3;
    public static int rlNoteRawSELECTOR = 0x7f0901f4;
    public static int rlOther = 0x7f0901f5;
    public static int rlPrivacyPolicy = 0x7f0901f6;
    public static int rlRateUs = 0x7f0901f7;
    public static int rlSecurityQue = 0x7f0901f8;
    public static int rlSetFakePasscode = 0x7f0901f9;
    public static int rlSetFakePasscodeRightArrow = 0x7f0901fa;
    public static int rlShareApp = 0x7f0901fb;
    public static int rlTrans = 0x7f0901fc;
    public static int rlTransStatus = 0x7f0901fd;
    public static int rlVideoToolbarStatus = 0x7f0901fe;
    /**
     * rvAudioHiddenActivity follows rlVideoToolbarStatus after skipping 0x7f0901ff and 0x7f090200,
     * then ten values run unbroken to 0x7f09020a.
     */
    public static int rvAudioHiddenActivity = 0x7f090201;
    public static int rvAudioList = 0x7f090202;
    public static int rvCustomGalleryGrid = 0x7f090203;
    public static int rvCustomGalleryList = 0x7f090204;
    public static int rvLayoutDirChooser = 0x7f090205;
    public static int rvNotesList = 0x7f090206;
    public static int rvPhotoVideoMainActivity = 0x7f090207;
    public static int rvPhotosVideosActivity = 0x7f090208;
    public static int rvRecentFrag = 0x7f090209;
    public static int rvSavedFrag = 0x7f09020a;
    /**
     * The seven sb-prefixed fields are numbered in name order, from sbAlarm at 0x7f09020e to
     * sbVoiceCall at 0x7f090214.
     */
    public static int sbAlarm = 0x7f09020e;
    public static int sbMedia = 0x7f09020f;
    public static int sbNotification = 0x7f090210;
    public static int sbRinger = 0x7f090211;
    public static int sbSongPlay = 0x7f090212;
    public static int sbSystem = 0x7f090213;
    public static int sbVoiceCall = 0x7f090214;
    public static int spinner = 0x7f090245;
    public static int swFingerLock = 0x7f09025a;
    public static int tabs = 0x7f09025c;
    /**
     * toolBarActivityViewNote through toolBarNoteList come before toolbar because 'B' (66) sorts
     * below 'b' (98), and toolbar precedes toolbarSetting as its prefix; the six values run from
     * 0x7f090280 to 0x7f090285.
     */
    public static int toolBarActivityViewNote = 0x7f090280;
    public static int toolBarAudioList = 0x7f090281;
    public static int toolBarCreateNote = 0x7f090282;
    public static int toolBarNoteList = 0x7f090283;
    public static int toolbar = 0x7f090284;
    public static int toolbarSetting = 0x7f090285;
    /**
     * The tv-prefixed fields form the longest unbroken run, forty-one values from 0x7f090291 to
     * 0x7f0902b9; videoView then jumps to 0x7f0902c0.
     */
    public static int tvActivityViewNote = 0x7f090291;
    public static int tvActivityViewNoteDate = 0x7f090292;
    public static int tvAlarmVolume = 0x7f090293;
    public static int tvAlbumsRawCount = 0x7f090294;
    public static int tvAlbumsRawFolderName = 0x7f090295;
    public static int tvAudioAlbum = 0x7f090296;
    public static int tvAudioHiddenActivityEmptyText = 0x7f090297;
    public static int tvAudioListActivityEmptyText = 0x7f090298;
    public static int tvAudioName = 0x7f090299;
    public static int tvAudioSize = 0x7f09029a;
    public static int tvCustomGalleryListEmptyText = 0x7f09029b;
    public static int tvDialogPasscodeCancel = 0x7f09029c;
    public static int tvDialogPasscodeSubmit = 0x7f09029d;
    public static int tvForgotCancel = 0x7f09029e;
    public static int tvForgotQue = 0x7f09029f;
    public static int tvForgotSubmit = 0x7f0902a0;
    public static int tvHint = 0x7f0902a1;
    public static int tvLayoutDirChooser = 0x7f0902a2;
    public static int tvLoginHint = 0x7f0902a3;
    public static int tvLoginPassword = 0x7f0902a4;
    public static int tvMediaVolume = 0x7f0902a5;
    public static int tvNoNote = 0x7f0902a6;
    public static int tvNoteDateRAW = 0x7f0902a7;
    public static int tvNoteDetailRAW = 0x7f0902a8;
    public static int tvNotificationVolume = 0x7f0902a9;
    public static int tvPhotoVideoFoldersEmptyText = 0x7f0902aa;
    public static int tvPhotoVideoFoldersRawFoldeName = 0x7f0902ab;
    public static int tvPhotosVideosActivityEmptyText = 0x7f0902ac;
    public static int tvProgressViewCounter = 0x7f0902ad;
    public static int tvProgressViewPercentageCounter = 0x7f0902ae;
    public static int tvRawDirChooser = 0x7f0902af;
    public static int tvRecentFragStatusNoStatus = 0x7f0902b0;
    public static int tvRingerVolume = 0x7f0902b1;
    public static int tvSavedFragStatusNoStatus = 0x7f0902b2;
    public static int tvSecuritySave = 0x7f0902b3;
    public static int tvSecuritySkip = 0x7f0902b4;
    public static int tvSongPlayCurr = 0x7f0902b5;
    public static int tvSongPlayTotal = 0x7f0902b6;
    public static int tvSongPlayViewName = 0x7f0902b7;
    public static int tvSystemVolume = 0x7f0902b8;
    public static int tvVoiceCallVolume = 0x7f0902b9;
    public static int videoView = 0x7f0902c0;
    public static int videoViewStatus = 0x7f0902c1;
    /**
     * viewPasscode precedes viewpager because 'P' sorts before 'p', and no field in this class
     * holds the values between 0x7f0902c3 and 0x7f0902c9.
     */
    public static int viewPasscode = 0x7f0902c3;
    public static int viewpager = 0x7f0902c9;
    public static int viewpagerActivityStatusFull = 0x7f0902ca;
    public static int viewpagerImageSlide = 0x7f0902cb;

    /**
     * Private constructor; since every member is static, no instance is needed, and other classes
     * cannot create one.
     */
    private R$id() {
    }
}
