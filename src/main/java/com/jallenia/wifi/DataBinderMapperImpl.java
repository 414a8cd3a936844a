/*
 * Maps Android layout resource ids and root-view tag strings to the binding classes of 46 layouts,
 * so the data binding runtime can build a binding for an inflated view. A layout id is first
 * turned into a private number from 1 to 46 through INTERNAL_LAYOUT_ID_LOOKUP. The single-view
 * getDataBinder switches on that number, checks that the root view's tag equals the matching
 * "layout/<name>_0" string, and only then builds the binding. getLayoutId goes the other way, from
 * tag string to resource id, through InnerLayoutIdLookup, and convertBrIdToString turns
 * binding-variable ids into names through InnerBrLookup. Every table is static and is filled once
 * in a class initializer; the methods here only read them afterwards.
 */
package com.jallenia.wifi;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import unnamed.ActivityAboutBinding;
import unnamed.ActivityAccountSecurityBinding;
import unnamed.ActivityCaptureBinding;
import unnamed.ActivityCaptureIntroBinding;
import unnamed.ActivityCheckSecurityBinding;
import unnamed.ActivityFeedbackBinding;
import unnamed.ActivityFrontSplashBinding;
import unnamed.ActivityHardwareOptimazationBinding;
import unnamed.ActivityHelpBinding;
import unnamed.ActivityHotspotBinding;
import unnamed.ActivityHowAntiRubbingBinding;
import unnamed.ActivityHowOpenLocPermissionBinding;
import unnamed.ActivityIdiomBinding;
import unnamed.ActivityLoginMobileBinding;
import unnamed.ActivityLoginOneKeyBinding;
import unnamed.ActivityLoginWechatBinding;
import unnamed.ActivityLookPasswordBinding;
import unnamed.ActivityLuckyBinding;
import unnamed.ActivityMainBinding;
import unnamed.ActivityMessageDetailBinding;
import unnamed.ActivityMessagesBinding;
import unnamed.ActivityOptimazationCompletedBinding;
import unnamed.ActivityPrizeDetailBinding;
import unnamed.ActivityQrcodeResultBinding;
import unnamed.ActivityRemoveRedBinding;
import unnamed.ActivitySettingBinding;
import unnamed.ActivitySignalEnhanceBinding;
import unnamed.ActivitySpeedResultBinding;
import unnamed.ActivitySpeedTestBinding;
import unnamed.ActivitySplashBinding;
import unnamed.ActivityUnshareIntroBinding;
import unnamed.ActivityWebViewBinding;
import unnamed.ActivityWelfareBinding;
import unnamed.ActivityWifiClientBinding;
import unnamed.ActivityWifiGuardBinding;
import unnamed.ActivityWifiUnshareBinding;
import unnamed.ActivityWithdrawBinding;
import unnamed.DialogGetgoldBinding;
import unnamed.DialogSignBinding;
import unnamed.FragmentLuckyBinding;
import unnamed.FragmentMyBinding;
import unnamed.FragmentShortVideoBinding;
import unnamed.FragmentTaskCenterBinding;
import unnamed.FragmentWifiBinding;
import unnamed.IncludeSplashLayoutLoadingBinding;
import unnamed.ItemMessageBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout handled here must appear in four places that stay in step: a LAYOUT_ constant, a put
 * into INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder, and a tag entry in
 * InnerLayoutIdLookup. Dropping any one of them makes that layout fail in one direction while
 * still working in the other. collectDependencies names two further mappers for the runtime to
 * consult alongside this one.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The private layout numbers run from 1 to 46 with no gaps and no repeats. They start at 1
   * because SparseIntArray.get returns 0 for an absent key, and getDataBinder reads 0 as "not a
   * layout of this mapper". A repeated value would give two identical case labels in the switch,
   * which the Java compiler rejects.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYACCOUNTSECURITY = 2;

  private static final int LAYOUT_ACTIVITYCAPTURE = 3;

  private static final int LAYOUT_ACTIVITYCAPTUREINTRO = 4;

  private static final int LAYOUT_ACTIVITYCHECKSECURITY = 5;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 6;

  private static final int LAYOUT_ACTIVITYFRONTSPLASH = 7;

  private static final int LAYOUT_ACTIVITYHARDWAREOPTIMAZATION = 8;

  private static final int LAYOUT_ACTIVITYHELP = 9;

  private static final int LAYOUT_ACTIVITYHOTSPOT = 10;

  private static final int LAYOUT_ACTIVITYHOWANTIRUBBING = 11;

  private static final int LAYOUT_ACTIVITYHOWOPENLOCPERMISSION = 12;

  private static final int LAYOUT_ACTIVITYIDIOM = 13;

  private static final int LAYOUT_ACTIVITYLOGINMOBILE = 14;

  private static final int LAYOUT_ACTIVITYLOGINONEKEY = 15;

  private static final int LAYOUT_ACTIVITYLOGINWECHAT = 16;

  private static final int LAYOUT_ACTIVITYLOOKPASSWORD = 17;

  private static final int LAYOUT_ACTIVITYLUCKY = 18;

  private static final int LAYOUT_ACTIVITYMAIN = 19;

  private static final int LAYOUT_ACTIVITYMESSAGEDETAIL = 20;

  private static final int LAYOUT_ACTIVITYMESSAGES = 21;

  private static final int LAYOUT_ACTIVITYOPTIMAZATIONCOMPLETED = 22;

  private static final int LAYOUT_ACTIVITYPRIZEDETAIL = 23;

  private static final int LAYOUT_ACTIVITYQRCODERESULT = 24;

  private static final int LAYOUT_ACTIVITYREMOVERED = 25;

  private static final int LAYOUT_ACTIVITYSETTING = 26;

  private static final int LAYOUT_ACTIVITYSIGNALENHANCE = 27;

  private static final int LAYOUT_ACTIVITYSPEEDRESULT = 28;

  private static final int LAYOUT_ACTIVITYSPEEDTEST = 29;

  private static final int LAYOUT_ACTIVITYSPLASH = 30;

  private static final int LAYOUT_ACTIVITYUNSHAREINTRO = 31;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 32;

  private static final int LAYOUT_ACTIVITYWELFARE = 33;

  private static final int LAYOUT_ACTIVITYWIFICLIENT = 34;

  private static final int LAYOUT_ACTIVITYWIFIGUARD = 35;

  private static final int LAYOUT_ACTIVITYWIFIUNSHARE = 36;

  private static final int LAYOUT_ACTIVITYWITHDRAW = 37;

  private static final int LAYOUT_DIALOGGETGOLD = 38;

  private static final int LAYOUT_DIALOGSIGN = 39;

  private static final int LAYOUT_FRAGMENTLUCKY = 40;

  private static final int LAYOUT_FRAGMENTMY = 41;

  private static final int LAYOUT_FRAGMENTSHORTVIDEO = 42;

  private static final int LAYOUT_FRAGMENTTASKCENTER = 43;

  private static final int LAYOUT_FRAGMENTWIFI = 44;

  private static final int LAYOUT_INCLUDESPLASHLAYOUTLOADING = 45;

  /**
   * The highest number, 46, is also the count of layouts, which is why both lookup tables below
   * are created with a capacity of 46.
   */
  private static final int LAYOUT_ITEMMESSAGE = 46;

  /**
   * Keyed by R.layout resource id, with the LAYOUT_ number as the value. SparseIntArray stores
   * plain ints in sorted parallel arrays and finds keys by binary search, so a lookup needs no
   * boxing. A capacity of 46 matches the 46 puts in the static block, so the table does not need
   * to grow while it is filled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(46);

  static {
    // Runs once when the class is initialised, before any method of this class can read the table.
    // The resource ids come from the app's R class, so their int values are whatever the resource
    // build assigned; only the LAYOUT_ side of each pair is fixed in this file.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_account_security, LAYOUT_ACTIVITYACCOUNTSECURITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_capture, LAYOUT_ACTIVITYCAPTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_capture_intro, LAYOUT_ACTIVITYCAPTUREINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_check_security, LAYOUT_ACTIVITYCHECKSECURITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_front_splash, LAYOUT_ACTIVITYFRONTSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_hardware_optimazation, LAYOUT_ACTIVITYHARDWAREOPTIMAZATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_help, LAYOUT_ACTIVITYHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_hotspot, LAYOUT_ACTIVITYHOTSPOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_how_anti_rubbing, LAYOUT_ACTIVITYHOWANTIRUBBING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_how_open_loc_permission, LAYOUT_ACTIVITYHOWOPENLOCPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_idiom, LAYOUT_ACTIVITYIDIOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_login_mobile, LAYOUT_ACTIVITYLOGINMOBILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_login_one_key, LAYOUT_ACTIVITYLOGINONEKEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_login_wechat, LAYOUT_ACTIVITYLOGINWECHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_look_password, LAYOUT_ACTIVITYLOOKPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_lucky, LAYOUT_ACTIVITYLUCKY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_message_detail, LAYOUT_ACTIVITYMESSAGEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_messages, LAYOUT_ACTIVITYMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_optimazation_completed, LAYOUT_ACTIVITYOPTIMAZATIONCOMPLETED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_prize_detail, LAYOUT_ACTIVITYPRIZEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_qrcode_result, LAYOUT_ACTIVITYQRCODERESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_remove_red, LAYOUT_ACTIVITYREMOVERED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_signal_enhance, LAYOUT_ACTIVITYSIGNALENHANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_speed_result, LAYOUT_ACTIVITYSPEEDRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_speed_test, LAYOUT_ACTIVITYSPEEDTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_unshare_intro, LAYOUT_ACTIVITYUNSHAREINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_welfare, LAYOUT_ACTIVITYWELFARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_wifi_client, LAYOUT_ACTIVITYWIFICLIENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_wifi_guard, LAYOUT_ACTIVITYWIFIGUARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_wifi_unshare, LAYOUT_ACTIVITYWIFIUNSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.activity_withdraw, LAYOUT_ACTIVITYWITHDRAW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.dialog_getgold, LAYOUT_DIALOGGETGOLD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.dialog_sign, LAYOUT_DIALOGSIGN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.fragment_lucky, LAYOUT_FRAGMENTLUCKY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.fragment_my, LAYOUT_FRAGMENTMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.fragment_short_video, LAYOUT_FRAGMENTSHORTVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.fragment_task_center, LAYOUT_FRAGMENTTASKCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.fragment_wifi, LAYOUT_FRAGMENTWIFI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.include_splash_layout_loading, LAYOUT_INCLUDESPLASHLAYOUTLOADING);
    // If a layout is left out of this block, getDataBinder returns null for it even when its
    // switch case exists, because the lookup then yields 0 and the switch is never entered.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.csxx.wifi.R.layout.item_message, LAYOUT_ITEMMESSAGE);
  }

  /**
   * Builds a new list on every call, holding one new instance of each dependency mapper. The
   * runtime can then resolve layouts that belong to those libraries and not to this mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 2 matches the two adds that follow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Mapper of the androidx data binding base adapters library, followed by the mapper from the
    // com.chad.library package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds a binding for the root view of an inflated layout. Example: for R.layout.activity_main
   * the lookup yields 19 and the tag must be exactly "layout/activity_main_0", so an
   * ActivityMainBinding wrapping the view is returned. A tag of "layout/activity_main_1" on that
   * same layout throws IllegalArgumentException instead. A layout id not in the table yields 0 and
   * goes straight to return null without reading the view at all.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The test for a value above 0 filters out the 0 that SparseIntArray returns for unknown ids.
    // Views of foreign layouts are therefore never required to carry a tag.
    if(localizedLayoutId > 0) {
      // A null tag on a known layout ends in a RuntimeException, not a null result, so this mapper
      // refuses to treat its own layout as unbound.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with String.equals on the expected text, so the tag must be a String
      // with exactly that content. Any other object type, or different text, fails the comparison
      // and reaches the case's throw.
      switch(localizedLayoutId) {
        // Every case follows the same pattern: on a match it constructs the binding from the
        // component and the root view and returns it; on a mismatch the exception message includes
        // the received tag, so a wrong tag can be spotted from the message.
        case  LAYOUT_ACTIVITYABOUT: {
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTSECURITY: {
          if ("layout/activity_account_security_0".equals(tag)) {
            return new ActivityAccountSecurityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_security is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAPTURE: {
          if ("layout/activity_capture_0".equals(tag)) {
            return new ActivityCaptureBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_capture is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAPTUREINTRO: {
          if ("layout/activity_capture_intro_0".equals(tag)) {
            return new ActivityCaptureIntroBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_capture_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHECKSECURITY: {
          if ("layout/activity_check_security_0".equals(tag)) {
            return new ActivityCheckSecurityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_check_security is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feedback_0".equals(tag)) {
            return new ActivityFeedbackBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
        }
        // Number 7 and a tag of its own keep this layout apart from activity_splash, number 30;
        // each gets its own binding class, even though both names share the splash part.
        case  LAYOUT_ACTIVITYFRONTSPLASH: {
          if ("layout/activity_front_splash_0".equals(tag)) {
            return new ActivityFrontSplashBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_front_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHARDWAREOPTIMAZATION: {
          if ("layout/activity_hardware_optimazation_0".equals(tag)) {
            return new ActivityHardwareOptimazationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_hardware_optimazation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHELP: {
          if ("layout/activity_help_0".equals(tag)) {
            return new ActivityHelpBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOTSPOT: {
          if ("layout/activity_hotspot_0".equals(tag)) {
            return new ActivityHotspotBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_hotspot is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOWANTIRUBBING: {
          if ("layout/activity_how_anti_rubbing_0".equals(tag)) {
            return new ActivityHowAntiRubbingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_how_anti_rubbing is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOWOPENLOCPERMISSION: {
          if ("layout/activity_how_open_loc_permission_0".equals(tag)) {
            return new ActivityHowOpenLocPermissionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_how_open_loc_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIDIOM: {
          if ("layout/activity_idiom_0".equals(tag)) {
            return new ActivityIdiomBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_idiom is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINMOBILE: {
          if ("layout/activity_login_mobile_0".equals(tag)) {
            return new ActivityLoginMobileBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_mobile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINONEKEY: {
          if ("layout/activity_login_one_key_0".equals(tag)) {
            return new ActivityLoginOneKeyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_one_key is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINWECHAT: {
          if ("layout/activity_login_wechat_0".equals(tag)) {
            return new ActivityLoginWechatBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_wechat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOOKPASSWORD: {
          if ("layout/activity_look_password_0".equals(tag)) {
            return new ActivityLookPasswordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_look_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLUCKY: {
          if ("layout/activity_lucky_0".equals(tag)) {
            return new ActivityLuckyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_lucky is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGEDETAIL: {
          if ("layout/activity_message_detail_0".equals(tag)) {
            return new ActivityMessageDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGES: {
          if ("layout/activity_messages_0".equals(tag)) {
            return new ActivityMessagesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOPTIMAZATIONCOMPLETED: {
          if ("layout/activity_optimazation_completed_0".equals(tag)) {
            return new ActivityOptimazationCompletedBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_optimazation_completed is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIZEDETAIL: {
          if ("layout/activity_prize_detail_0".equals(tag)) {
            return new ActivityPrizeDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_prize_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQRCODERESULT: {
          if ("layout/activity_qrcode_result_0".equals(tag)) {
            return new ActivityQrcodeResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_qrcode_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREMOVERED: {
          if ("layout/activity_remove_red_0".equals(tag)) {
            return new ActivityRemoveRedBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_remove_red is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNALENHANCE: {
          if ("layout/activity_signal_enhance_0".equals(tag)) {
            return new ActivitySignalEnhanceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_signal_enhance is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPEEDRESULT: {
          if ("layout/activity_speed_result_0".equals(tag)) {
            return new ActivitySpeedResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_speed_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPEEDTEST: {
          if ("layout/activity_speed_test_0".equals(tag)) {
            return new ActivitySpeedTestBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_speed_test is invalid. Received: " + tag);
        }
        // Compared with "layout/activity_splash_0" only, so a view tagged for
        // activity_front_splash is rejected here rather than bound to the wrong class.
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUNSHAREINTRO: {
          if ("layout/activity_unshare_intro_0".equals(tag)) {
            return new ActivityUnshareIntroBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_unshare_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWELFARE: {
          if ("layout/activity_welfare_0".equals(tag)) {
            return new ActivityWelfareBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_welfare is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIFICLIENT: {
          if ("layout/activity_wifi_client_0".equals(tag)) {
            return new ActivityWifiClientBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_wifi_client is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIFIGUARD: {
          if ("layout/activity_wifi_guard_0".equals(tag)) {
            return new ActivityWifiGuardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_wifi_guard is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIFIUNSHARE: {
          if ("layout/activity_wifi_unshare_0".equals(tag)) {
            return new ActivityWifiUnshareBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_wifi_unshare is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWITHDRAW: {
          if ("layout/activity_withdraw_0".equals(tag)) {
            return new ActivityWithdrawBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_withdraw is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGETGOLD: {
          if ("layout/dialog_getgold_0".equals(tag)) {
            return new DialogGetgoldBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_getgold is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSIGN: {
          if ("layout/dialog_sign_0".equals(tag)) {
            return new DialogSignBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_sign is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLUCKY: {
          if ("layout/fragment_lucky_0".equals(tag)) {
            return new FragmentLuckyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lucky is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMY: {
          if ("layout/fragment_my_0".equals(tag)) {
            return new FragmentMyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHORTVIDEO: {
          if ("layout/fragment_short_video_0".equals(tag)) {
            return new FragmentShortVideoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_short_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTASKCENTER: {
          if ("layout/fragment_task_center_0".equals(tag)) {
            return new FragmentTaskCenterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_task_center is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWIFI: {
          if ("layout/fragment_wifi_0".equals(tag)) {
            return new FragmentWifiBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wifi is invalid. Received: " + tag);
        }
        // The include layout goes through the same path as the screens, so its root view also
        // needs its own tag string whenever it is bound.
        case  LAYOUT_INCLUDESPLASHLAYOUTLOADING: {
          if ("layout/include_splash_layout_loading_0".equals(tag)) {
            return new IncludeSplashLayoutLoadingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_splash_layout_loading is invalid. Received: " + tag);
        }
        // Last case. A localizedLayoutId above 46 matches no case, leaves the switch without
        // throwing, and ends in the null return below.
        case  LAYOUT_ITEMMESSAGE: {
          if ("layout/item_message_0".equals(tag)) {
            return new ItemMessageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_message is invalid. Received: " + tag);
        }
      }
    }
    // Reached both for layout ids unknown to this mapper and for any number the switch has no case
    // for, so callers get null here rather than an exception.
    return null;
  }

  /**
   * Reverse lookup from a root-view tag string to its R.layout id. For example,
   * "layout/fragment_my_0" gives R.layout.fragment_my. A null tag returns 0 before the map is
   * consulted, and an unknown tag also yields 0, so 0 means no layout of this mapper.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys here is what first initialises that nested class, so its
    // 46 puts run on the first call of this method and not when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check matters because the map returns a null Integer for an absent key, and
    // returning that as an int without the check would unbox it and throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name. Id 0 maps to "_all"; every other id returns null,
   * because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call here initialises InnerBrLookup, so its single put runs only once that call
    // happens.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Variant for layouts whose content is handed over as several root views. A null or empty array
   * returns null at once, which also keeps views[0] below from throwing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view method, so the same rule applies: an unknown id gives
    // 0 and returns null without reading any view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // None of the 46 layouts has a case here. A known layout id with a tagged first view
      // therefore leaves the switch and reaches the null return, and with an untagged first view
      // it throws the RuntimeException above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Holds binding-variable names keyed by id. As a nested static class it is initialised only when
   * sKeys is first used, which in this file happens only in convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * A capacity of 1 matches the single put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // The only entry is id 0, so convertBrIdToString returns a name for 0 alone.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Maps each exact tag string back to its R.layout id, the inverse of the tag test in the
   * single-view getDataBinder. The keys must be spelled exactly like the strings in the switch
   * cases; otherwise a tag would resolve here but be rejected there, or the reverse. The class is
   * initialised on the first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    /**
     * A capacity of 46 rounds up to a 64-bucket table with a resize threshold of 48 under the
     * default 0.75 load factor, so the 46 puts fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(46);

    static {
      // Keys are unique strings, so each put adds a new entry. If two keys were the same, the
      // later put would silently replace the earlier one, and getLayoutId would return the later
      // layout for that tag.
      sKeys.put("layout/activity_about_0", com.csxx.wifi.R.layout.activity_about);
      sKeys.put("layout/activity_account_security_0", com.csxx.wifi.R.layout.activity_account_security);
      sKeys.put("layout/activity_capture_0", com.csxx.wifi.R.layout.activity_capture);
      sKeys.put("layout/activity_capture_intro_0", com.csxx.wifi.R.layout.activity_capture_intro);
      sKeys.put("layout/activity_check_security_0", com.csxx.wifi.R.layout.activity_check_security);
      sKeys.put("layout/activity_feedback_0", com.csxx.wifi.R.layout.activity_feedback);
      sKeys.put("layout/activity_front_splash_0", com.csxx.wifi.R.layout.activity_front_splash);
      sKeys.put("layout/activity_hardware_optimazation_0", com.csxx.wifi.R.layout.activity_hardware_optimazation);
      sKeys.put("layout/activity_help_0", com.csxx.wifi.R.layout.activity_help);
      sKeys.put("layout/activity_hotspot_0", com.csxx.wifi.R.layout.activity_hotspot);
      sKeys.put("layout/activity_how_anti_rubbing_0", com.csxx.wifi.R.layout.activity_how_anti_rubbing);
      sKeys.put("layout/activity_how_open_loc_permission_0", com.csxx.wifi.R.layout.activity_how_open_loc_permission);
      sKeys.put("layout/activity_idiom_0", com.csxx.wifi.R.layout.activity_idiom);
      sKeys.put("layout/activity_login_mobile_0", com.csxx.wifi.R.layout.activity_login_mobile);
      sKeys.put("layout/activity_login_one_key_0", com.csxx.wifi.R.layout.activity_login_one_key);
      sKeys.put("layout/activity_login_wechat_0", com.csxx.wifi.R.layout.activity_login_wechat);
      sKeys.put("layout/activity_look_password_0", com.csxx.wifi.R.layout.activity_look_password);
      sKeys.put("layout/activity_lucky_0", com.csxx.wifi.R.layout.activity_lucky);
      sKeys.put("layout/activity_main_0", com.csxx.wifi.R.layout.activity_main);
      sKeys.put("layout/activity_message_detail_0", com.csxx.wifi.R.layout.activity_message_detail);
      sKeys.put("layout/activity_messages_0", com.csxx.wifi.R.layout.activity_messages);
      sKeys.put("layout/activity_optimazation_completed_0", com.csxx.wifi.R.layout.activity_optimazation_completed);
      sKeys.put("layout/activity_prize_detail_0", com.csxx.wifi.R.layout.activity_prize_detail);
      sKeys.put("layout/activity_qrcode_result_0", com.csxx.wifi.R.layout.activity_qrcode_result);
      sKeys.put("layout/activity_remove_red_0", com.csxx.wifi.R.layout.activity_remove_red);
      sKeys.put("layout/activity_setting_0", com.csxx.wifi.R.layout.activity_setting);
      sKeys.put("layout/activity_signal_enhance_0", com.csxx.wifi.R.layout.activity_signal_enhance);
      sKeys.put("layout/activity_speed_result_0", com.csxx.wifi.R.layout.activity_speed_result);
      sKeys.put("layout/activity_speed_test_0", com.csxx.wifi.R.layout.activity_speed_test);
      sKeys.put("layout/activity_splash_0", com.csxx.wifi.R.layout.activity_splash);
      sKeys.put("layout/activity_unshare_intro_0", com.csxx.wifi.R.layout.activity_unshare_intro);
      sKeys.put("layout/activity_web_view_0", com.csxx.wifi.R.layout.activity_web_view);
      sKeys.put("layout/activity_welfare_0", com.csxx.wifi.R.layout.activity_welfare);
      sKeys.put("layout/activity_wifi_client_0", com.csxx.wifi.R.layout.activity_wifi_client);
      sKeys.put("layout/activity_wifi_guard_0", com.csxx.wifi.R.layout.activity_wifi_guard);
      sKeys.put("layout/activity_wifi_unshare_0", com.csxx.wifi.R.layout.activity_wifi_unshare);
      sKeys.put("layout/activity_withdraw_0", com.csxx.wifi.R.layout.activity_withdraw);
      sKeys.put("layout/dialog_getgold_0", com.csxx.wifi.R.layout.dialog_getgold);
      sKeys.put("layout/dialog_sign_0", com.csxx.wifi.R.layout.dialog_sign);
      sKeys.put("layout/fragment_lucky_0", com.csxx.wifi.R.layout.fragment_lucky);
      sKeys.put("layout/fragment_my_0", com.csxx.wifi.R.layout.fragment_my);
      sKeys.put("layout/fragment_short_video_0", com.csxx.wifi.R.layout.fragment_short_video);
      sKeys.put("layout/fragment_task_center_0", com.csxx.wifi.R.layout.fragment_task_center);
      sKeys.put("layout/fragment_wifi_0", com.csxx.wifi.R.layout.fragment_wifi);
      sKeys.put("layout/include_splash_layout_loading_0", com.csxx.wifi.R.layout.include_splash_layout_loading);
      // Last of the 46 entries, one for each LAYOUT_ constant. A layout that is added elsewhere
      // but not here makes getLayoutId return 0 for its tag.
      sKeys.put("layout/item_message_0", com.csxx.wifi.R.layout.item_message);
    }
  }
}
