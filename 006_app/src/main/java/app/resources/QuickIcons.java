/*
 * Holds the file names of the image assets used by the quick panel widgets, each as a public
 * static string set once in a static initializer. Callers pass these names to bitmap loading and
 * release code. WifiShortcut, for one, loads and releases wifiIcon by the same string, so the name
 * acts both as the file to open and as the handle to free.
 */
package app.resources;

public class QuickIcons
{
    /**
     * The fields are not final, so any code may reassign them; the values below are only what the
     * class starts with.
     */
    public static String airplaneModeIcon;
    public static String appSelectLogo;
    public static String bluetoothIcon;
    public static String bottomGuideTips;
    public static String calculatorIcon;
    public static String cameraIcon;
    public static String clickBg;
    public static String desktopBg;
    public static String floatingButtonDefault;
    public static String floatingButtonPressed;
    public static String flashlightOffIcon;
    public static String flashlightOnIcon;
    public static String gpsIcon;
    public static String handleHorizonIcon;
    public static String handleVerticalIcon;
    public static String homeIcon;
    public static String lightnessAutoHighlightIcon;
    public static String lightnessAutoIcon;
    public static String lightnessMoonIcon;
    public static String lightnessSunIcon;
    public static String line2;
    public static String linkNetworkIcon;
    public static String linkWifiIcon;
    public static String listArrowIcon;
    public static String lockIcon;
    public static String mapIcon;
    public static String networkIcon;
    public static String offBg;
    public static String onBg;
    public static String photoIcon;
    public static String planeBg;
    public static String popupButtonDefault;
    public static String popupButtonPressed;
    public static String popupOutsideTitleBg;
    public static String ringIcon;
    public static String rightGuideTips;
    public static String rotateOffIcon;
    public static String rotateOnIcon;
    public static String silentIcon;
    public static String squareClickBg;
    public static String squareOffBg;
    public static String squareOnBg;
    public static String trafficFloatViewIcon;
    public static String vibrateIcon;
    public static String wifiIcon;
    
    static {
        // Every field is set here when the class first loads, so none is null at first use; the
        // order of the assignments has no effect.
        QuickIcons.photoIcon = "quick_photo.png";
        QuickIcons.airplaneModeIcon = "quick_airplanemode.png";
        QuickIcons.bluetoothIcon = "quick_blue_tooth.png";
        QuickIcons.calculatorIcon = "quick_calculator.png";
        // The square on, off and click backgrounds mirror the plain onBg, offBg and clickBg set
        // further down, one file per state.
        QuickIcons.squareOnBg = "quick_square_on_bg.png";
        QuickIcons.squareOffBg = "quick_square_off_bg.png";
        QuickIcons.squareClickBg = "quick_square_click_bg.png";
        // Toggle icons come in on/off pairs like this one; an item that looks the same in both
        // states, as WifiShortcut does with wifiIcon, reuses a single name.
        QuickIcons.flashlightOnIcon = "quick_flashlight_on.png";
        QuickIcons.flashlightOffIcon = "quick_flashlight_off.png";
        QuickIcons.gpsIcon = "quick_gps.png";
        QuickIcons.mapIcon = "quick_map.png";
        QuickIcons.networkIcon = "quick_network.png";
        QuickIcons.onBg = "quick_on_bg.png";
        QuickIcons.offBg = "quick_off_bg.png";
        QuickIcons.clickBg = "quick_click_bg.png";
        QuickIcons.silentIcon = "quick_silent.png";
        QuickIcons.vibrateIcon = "quick_vibrate.png";
        QuickIcons.ringIcon = "quick_ring.png";
        QuickIcons.rotateOnIcon = "quick_rotate_on.png";
        QuickIcons.rotateOffIcon = "quick_rotate_off.png";
        QuickIcons.trafficFloatViewIcon = "quick_traffic_float_view.png";
        QuickIcons.wifiIcon = "quick_wifi.png";
        QuickIcons.homeIcon = "quick_home.png";
        QuickIcons.lockIcon = "quick_lock.png";
        QuickIcons.lightnessAutoHighlightIcon = "quick_lightness_automatic_highlight.png";
        QuickIcons.lightnessAutoIcon = "quick_lightness_automatic.png";
        QuickIcons.lightnessMoonIcon = "quick_lightness_moon.png";
        QuickIcons.lightnessSunIcon = "quick_lightness_sun.png";
        // Names ending in .9.png follow the Android nine-patch naming, where the stretch data
        // lives in the image itself; QuickPanelResources.createNinePatch builds its drawable from
        // a bitmap's own nine-patch chunk.
        QuickIcons.planeBg = "quick_plane_bg.9.png";
        QuickIcons.line2 = "quick_line_2.9.png";
        // These two use a quickswith prefix instead of the quick_ prefix of the other icons; each
        // string must match its asset file name exactly, so keep it as written.
        QuickIcons.handleVerticalIcon = "quickswith_handle_vertical.png";
        QuickIcons.handleHorizonIcon = "quickswith_handle_horizon.png";
        QuickIcons.cameraIcon = "quick_camera.png";
        // From here the names drop the quick_ prefix; the popup and floating-button images come in
        // default and pressed pairs, all nine-patch.
        QuickIcons.popupOutsideTitleBg = "popup_outside_title_bg.9.png";
        QuickIcons.appSelectLogo = "app_select_logo.png";
        QuickIcons.desktopBg = "desktop_bg_qp.9.png";
        QuickIcons.popupButtonDefault = "popup_button_default.9.png";
        QuickIcons.popupButtonPressed = "popup_button_pressed.9.png";
        QuickIcons.floatingButtonDefault = "floating_content_button_default.9.png";
        QuickIcons.floatingButtonPressed = "floating_content_button_pressed.9.png";
        QuickIcons.bottomGuideTips = "bottom_guide_tips.png";
        QuickIcons.rightGuideTips = "right_guide_tips.png";
        QuickIcons.linkWifiIcon = "quick_link_wifi.png";
        QuickIcons.linkNetworkIcon = "quick_link_network.png";
        QuickIcons.listArrowIcon = "quick_list_arrow.png";
    }
}
