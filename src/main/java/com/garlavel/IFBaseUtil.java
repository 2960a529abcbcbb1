package com.garlavel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garlavel.config.IFConfigManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IFBaseUtil {
    public final static String UMENG_CHANNEL = "UMENG_CHANNEL";
    /**
     * goToOppo compares installed store version codes with this minimum, and only a package at or
     * above it is targeted by name.
     */
    private final static int SUPPORT_MK_VERSION = 84000;

    private final static String MARKET_PKG_NAME_MI = "com.xiaomi.market";
    private final static String MARKET_PKG_NAME_HUAWEI = "com.huawei.appmarket";
    /**
     * Meta-data keys such as this one are read through IFUtil.getMetaData, and the value is
     * appended to a store URL or deep link.
     */
    private final static String KEY_HUAWEI_AppID = "Hauwei_App_ID";
    private final static String MARKET_PKG_NAME_OPPO_OLD = "com.oppo.market";
    private final static String MARKET_PKG_NAME_OPPO_NEW = "com.heytap.market";
    private final static String MARKET_PKG_NAME_VIVO = "com.bbk.appstore";
    private final static String KEY_VIVO_GameCenterID = "vivo_gamecenter_id";

    private final static String MARKET_PKG_NAME_TAPTAP = "com.taptap";
    private final static String KEY_TAPTAP_AppID = "taptap_app_id";

    private final static String MARKET_PKG_NAME_HYKB = "com.xmcy.hykb";
    private final static String MARKET_PKG_NAME_HONOR = "com.hihonor.appmarket";
    private final static String KEY_HYKB_GameCenterID = "hykb_gamecenter_id";

    /**
     * the prefix of schema , which redirect to comment page of specifice app in market
     */
    private static final String COMMENT_DEEPLINK_PREFIX = "market://details?id=";

    /**
     * 跳转到应用市场进行评论
     * @param context
     */
    public static void goToAppMarket(Context context) {
        try {
            Uri uri = Uri.parse(COMMENT_DEEPLINK_PREFIX + context.getApplicationContext().getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the Context passed in may not be an Activity, and
            // starting an activity from a non-Activity context requires this flag.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String channelId = IFUtil.getInstance().getMetaData(context, UMENG_CHANNEL);

            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(marketIntent, 0);

            String marketPkgName;
            // A switch on a null String throws NullPointerException, which the catch below turns
            // into the goToTapTap fallback; any channel not listed also reaches TapTap through
            // default.
            switch (channelId) {
                case "huawei": //华为
                    marketPkgName = MARKET_PKG_NAME_HUAWEI;
                    break;
                case "honor":  //荣耀
                    marketPkgName = MARKET_PKG_NAME_HONOR;
                    break;
                case "oppo":   //OPPO
                    goToOppo(context);
                    return;
                case "vivo":   //vivo
                    marketPkgName = MARKET_PKG_NAME_VIVO;
                    break;
                case "xiaomi": // 小米
                    marketPkgName = MARKET_PKG_NAME_MI;
                    break;
                case "hykb":
                case "haoyou": //好游快爆
                    goToHYKB(context);
                    return;
                default:
                    marketPkgName = MARKET_PKG_NAME_TAPTAP;
                    break;
            }
            // The default branch is finished here, before the resolver search, so an unlisted
            // channel never reaches goChannelWebStore.
            if (marketPkgName.equals(MARKET_PKG_NAME_TAPTAP)) {
                goToTapTap(context);
                return;
            }

            // 在能处理market链接的应用中查找渠道对应的应用市场
            if (resolveInfos.size() > 0) {
                for (int i = 0; i < resolveInfos.size(); i++) {
                    ResolveInfo info = resolveInfos.get(i);
                    String packageName = info.activityInfo.packageName;
                    // The handler's package name is lowercased before the exact comparison, so
                    // only a handler from the channel's own store is chosen.
                    if (packageName.toLowerCase().equals(marketPkgName)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // An explicit component skips the app chooser and opens the listing in
                        // that one store.
                        intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                        context.startActivity(intent);
                        return;
                    }
                }
            }
            // Reached when no installed handler belongs to the channel's store, including when the
            // resolver list is empty.
            goChannelWebStore(channelId, context);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the lookup, the switch or a launch inside the try ends here, so
            // TapTap is the last fallback for every channel.
            goToTapTap(context);
        }
    }

    //检查是否在特殊时间段
    public static boolean isMinorPlayTime() {
        Date date = new Date(IFConfigManager.getInstance().serverTimeMillis);

        // Calendar.getInstance uses the device's default time zone, so the day and hour are the
        // server instant expressed in local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        // With hour 20 this is true from 20:00 to 20:59 on Sundays, Fridays and Saturdays only.
        if(dayOfWeek==Calendar.SUNDAY|| dayOfWeek==Calendar.FRIDAY || dayOfWeek==Calendar.SATURDAY ) {
            if (hourOfDay == 20) {
                return true;
            }
        }

        return false;
    }

    private static void goToChannel233(Context context) {
    }

    /**
     * Opens the listing in whichever of the two store packages meets SUPPORT_MK_VERSION,
     * preferring the newer package name. For example, if the new package reports 84000 or more it
     * is used; otherwise the old one is used if it reaches the minimum; if neither does, pkgName
     * becomes empty.
     */
    private static void goToOppo(Context context) {
        String pkgName = MARKET_PKG_NAME_OPPO_NEW;
        String marketAddress="";
        // With neither store package installed, the "oppo" web page is opened instead and no
        // version check is made.
        if (!IFUtil.getInstance().isPackageInstalled(context, MARKET_PKG_NAME_OPPO_NEW) && !IFUtil.getInstance().isPackageInstalled(context, MARKET_PKG_NAME_OPPO_OLD)) {
            goChannelWebStore("oppo", context);
            return;
        }
        boolean isSupport = IFUtil.getInstance().getVersionCode(context, MARKET_PKG_NAME_OPPO_NEW) >= SUPPORT_MK_VERSION;
        if(!isSupport) {
            isSupport = IFUtil.getInstance().getVersionCode(context, MARKET_PKG_NAME_OPPO_OLD) >= SUPPORT_MK_VERSION;
            pkgName = isSupport ? MARKET_PKG_NAME_OPPO_OLD : "";
        }
        marketAddress = "market://details?id=" + context.getPackageName();
        Intent intent = null;
        try {
            Uri uri  = Uri.parse(marketAddress);
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(pkgName);
            intent.setData(uri);
            context.startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the app's own deep-link scheme first with the id from meta-data. If nothing handles
     * it, startActivity throws and the same id is opened as an https page.
     */
    private static void goToTapTap(Context context) {
        String app_id = IFUtil.getInstance().getMetaData(context, KEY_TAPTAP_AppID);

        try {
            Uri uri = Uri.parse("taptap://taptap.com/app?app_id="+app_id);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e) {
            Uri uri = Uri.parse("https://www.taptap.com/app/"+app_id);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Checks installation up front rather than catching a launch failure: with the package
     * installed the deep link is used, otherwise the web page for the same id is opened.
     */
    private static void goToHYKB(Context context) {
        String app_id = IFUtil.getInstance().getMetaData(context, KEY_HYKB_GameCenterID);

        boolean isInstall = IFUtil.getInstance().isPackageInstalled(context, MARKET_PKG_NAME_HYKB);
        if(isInstall) {
            Uri uri = Uri.parse("hykb://openTopic?type=gamedetail&gameId="+app_id);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        Uri uri = Uri.parse("https://www.3839.com/a/"+app_id+".htm");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds a web URL for each channel. Cases that leave uri null return before launching
     * anything: "honor", which hands off to goToTapTap, and any channel not listed.
     */
    private static void goChannelWebStore(String channel, Context context) {
        Uri uri = null;
        Intent intent = null;
        switch (channel) {
            case "xiaomi":
                uri = Uri.parse("https://app.mi.com/details?id="+context.getPackageName());

                break;
            case "huawei":
                uri = Uri.parse("https://appgallery.huawei.com/#/app/C" + IFUtil.getInstance().getMetaData(context, KEY_HUAWEI_AppID));
                break;
            case "oppo":
                uri = Uri.parse("https://www.oppomobile.com/");
                break;
            case "vivo":
                String vivoAppid = IFUtil.getInstance().getMetaData(context, KEY_VIVO_GameCenterID);
                uri = Uri.parse("https://game.vivo.com.cn/#/detail/"+vivoAppid);
                // An empty vivo id would give a detail link with nothing after the path, so the
                // site's home page is used instead.
                if(vivoAppid.length() < 1) {
                    uri = Uri.parse("https://game.vivo.com.cn");
                }
                break;
            case "honor":
                goToTapTap(context);
                break;
            default:
                break;
        }
        if(uri == null) {
            return;
        }
        intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
