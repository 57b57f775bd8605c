/*
 * Reports accessibility and device facts: whether any accessibility feature is on, whether a
 * spoken-feedback (screen reader) service is active, a numbered on/off report of installed
 * accessibility services, whether USB debugging is enabled, and uptime. Several private helpers
 * split the colon-separated Settings.Secure ENABLED_ACCESSIBILITY_SERVICES string and match its
 * entries against the known reader list built in the constructor. hasActiveScreenReader chooses a
 * detection method by API level, then falls back to that known-list check. The raw settings string
 * is logged through ProbeLog under the probe key.
 */
package com.melvetro.beeprobe;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.melvetro.beeprobe.stats.ProbeLog;
import com.melvetro.beeprobe.stats.ReportKeys;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityProbe {

    /**
     * Entries are "package/class" component names stored lowercased, so a candidate must be
     * lowercased before contains() can match it.
     */
    private List<String> screenReaders;//读屏软件列表

    /**
     * Lists some readers twice, once with the full class name and once with the short ".Class"
     * form relative to the package, because the settings string may hold either spelling.
     */
    public AccessibilityProbe() {
        screenReaders = new ArrayList<String>();
        //谷歌读屏
        screenReaders.add("com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService".toLowerCase());
        screenReaders.add("com.google.android.marvin.talkback/.TalkBackService".toLowerCase());
        //华为读屏
        screenReaders.add("com.bjbyhd.screenreader_huawei/com.bjbyhd.screenreader_huawei.ScreenReaderService".toLowerCase());
        screenReaders.add("com.android.tback/com.google.android.marvin.talkback.TalkBackService".toLowerCase());
        //点明读屏
        screenReaders.add("com.dianming.phoneapp/com.dianming.phoneapp.MyAccessibilityService".toLowerCase());
    }

    /**
     * 已知的读屏服务是否已开启.
     *
     * @param context
     * @return
     */
    private boolean hasKnownServiceEnabled(Context context) {

        // Entries in the setting are separated by ':', so "a/.X:b/b.Y" yields "a/.X" and then
        // "b/b.Y".
        TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');

        String enabledServicesSetting = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A null setting means no service has ever been enabled, so no known reader can be on.
        if (enabledServicesSetting == null) {
            return false;
        }

        ProbeLog.info(ReportKeys.probe, enabledServicesSetting);
        simpleStringSplitter.setString(enabledServicesSetting);
        while (simpleStringSplitter.hasNext()) {
            String componentNameString = simpleStringSplitter.next();
            // Lowercased to match the stored list; the comparison is otherwise exact, so the
            // package and class spelling must equal a listed entry.
            componentNameString = componentNameString.toLowerCase();
            if (screenReaders.contains(componentNameString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ResolveInfo ->manager info
     */
    private String describeService(Context context, ResolveInfo resolveInfo, List<String> enabledServices) {
        // Builds one report line as status + app label + "=>" + "package/class", e.g.
        // "开:TalkBack=>com.x/com.x.S"; the status is "开:" when the key is in enabledServices and
        // "关:" otherwise, compared case-sensitively.
        if (resolveInfo == null) {
            return "";
        }
        ComponentInfo componentInfo = getComponentInfo(resolveInfo);
        if (componentInfo == null) {
            return "";
        }
        String app = "";
        try {
            // getApplicationLabel returns a CharSequence; if it throws, including a failed cast to
            // String, the label stays empty and the line is still built.
            app = (String) context.getPackageManager().getApplicationLabel(componentInfo.applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String packageName = componentInfo.applicationInfo.packageName;
        String name = componentInfo.name;
        String status;
        String key = packageName + "/" + name;
        //获取状态
        if (enabledServices == null || !enabledServices.contains(key)) {
            status = "关:";
        } else {
            status = "开:";
        }
        return status + app + "=>" + key;
    }

    /**
     * 获取开启的辅助应用列表
     *
     * @param context
     * @param hideScreenReader 隐藏屏幕辅助软件
     * @return
     */
    private List<String> getEnabledServices(Context context, boolean hideScreenReader) {
        // Merges two sources into one list: the settings entries, kept in their original case, and
        // then AccessibilityManager's enabled services, each added only if not already present by
        // exact match.
        List<String> enableds = new ArrayList<String>();
        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            String enableServices = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (enableServices != null) {
                ProbeLog.info(ReportKeys.probe, enableServices);
                splitter.setString(enableServices);
                while (splitter.hasNext()) {
                    String string = splitter.next();
                    String lowerCase = string.toLowerCase();
                    // hideScreenReader filters only the settings entries; the manager pass below
                    // drops any key that exactly matches the lowercased reader list, whatever this
                    // flag says.
                    if (hideScreenReader && screenReaders.contains(lowerCase)) {
                        continue;
                    }
                    enableds.add(string);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AccessibilityManager accessibilityManager =
                (AccessibilityManager)
                        context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Without the manager, the result comes from the settings string alone.
        if (accessibilityManager == null) {
            return enableds;
        }
        List<AccessibilityServiceInfo> services = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (services == null) {
            return enableds;
        }
        for (AccessibilityServiceInfo serviceInfo : services) {
            ResolveInfo resolveInfo = serviceInfo.getResolveInfo();
            ComponentInfo componentInfo = getComponentInfo(resolveInfo);
            // Key uses the full class name, so a manager entry and a short-form settings entry for
            // the same service are both kept.
            String service = componentInfo.packageName + "/" + componentInfo.name;
            if (!screenReaders.contains(service) && !enableds.contains(service)) {
                enableds.add(service);
                ProbeLog.info(ReportKeys.probe, "enable service2=>" + service);
            }
        }
        return enableds;
    }

    /**
     * Returns true when any entry equals serviceKey ignoring case; an empty or null setting
     * returns false.
     */
    private boolean isServiceEnabled(Context context, String serviceKey) {
        TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');

        String enabledServicesSetting = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServicesSetting == null || enabledServicesSetting.length() <= 0) {
            return false;
        }
        simpleStringSplitter.setString(enabledServicesSetting);
        while (simpleStringSplitter.hasNext()) {
            String componentNameString = simpleStringSplitter.next();
            if (componentNameString.equalsIgnoreCase(serviceKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Produces one line per installed service, numbered from 1, e.g. "1、关:App=>pkg/pkg.Svc\r\n";
     * if an exception stops the loop, the lines built so far are returned.
     */
    public String getInstalledServicesReport(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return "";
        }
        List<AccessibilityServiceInfo> installedServices = accessibilityManager.getInstalledAccessibilityServiceList();
        if (installedServices == null) {
            return "";
        }
        StringBuilder report = new StringBuilder();
        try {
            //getEnabledServices 不过滤屏幕辅助软件
            List<String> enableds = getEnabledServices(context, false);
            int i = 1;
            for (AccessibilityServiceInfo info : installedServices) {
                report.append(i++).append("、").append(describeService(context, info.getResolveInfo(), enableds)).append("\r\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return report.toString();
    }

    /**
     * adb 是否开启
     *
     * @param context
     * @return true, enable; false, not enable
     */
    public boolean isAdbEnabled(Context context) {
        // Reads 0 when the setting is absent; any positive value counts as enabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
    }

    /**
     * 开机到当前时刻经历的时长(毫秒)
     *
     * @return
     */
    public long getElapsedRealtime() {
        // Milliseconds since boot, including deep sleep; it keeps counting even if the wall clock
        // is changed.
        return SystemClock.elapsedRealtime();
    }

    /**
     * 获取ComponentInfo，四大组件都继承自此类
     *
     * @param resolveInfo
     * @return
     */
    public ComponentInfo getComponentInfo(ResolveInfo resolveInfo) {
        // Checks activity, then service, then provider, and returns the first non-null one.
        if (resolveInfo.activityInfo != null) {
            return resolveInfo.activityInfo;
        } else if (resolveInfo.serviceInfo != null) {
            return resolveInfo.serviceInfo;
        } else if (resolveInfo.providerInfo != null) {
            return resolveInfo.providerInfo;
        }
        return null;
    }

    /**
     * 系统辅助功能是否开启(不对辅助功能的类型做区分)
     *
     * @param context
     * @return
     */
    public boolean isAccessibilityEnabled(Context context) {
        // A null context, or any exception while getting or querying the manager, gives false.
        if(context == null){
            return false;
        }
        Boolean enable = false;
        try {
            AccessibilityManager accessibilityManager =
                    (AccessibilityManager)
                            context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            enable = accessibilityManager.isEnabled();
        } catch (Exception e) {
            if(ProbeLog.debugEnabled){
                e.printStackTrace();
            }
        }
        return enable;
    }

    /**
     * 是否有辅助功能开启.(屏幕阅读辅助功能)
     *
     * @param context
     * @return
     */
    public boolean hasActiveScreenReader(Context context) {
        if (context == null) {
            return false;
        }
        boolean flag = false;
        // Finds installed services that declare the accessibility service action with the
        // spoken-feedback category; if none match, the method returns false without any further
        // check.
        String serviceName = "android.accessibilityservice.AccessibilityService";
        Intent accessibilityIntent = new Intent(serviceName);
        accessibilityIntent.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(accessibilityIntent, 0);
        if (services != null && services.size() > 0) {
            // On API 15 and below, each candidate package's status provider is queried.
            if (Build.VERSION.SDK_INT <= 15) {
                // 查询各服务包的StatusProvider,首列为1视为已开启
                ContentResolver cr = context.getContentResolver();
                for (ResolveInfo resolveInfo : services) {
                    Uri uri = Uri.parse("content://" + resolveInfo.serviceInfo.packageName + ".providers.StatusProvider");
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    if (cursor == null) {
                        continue;
                    }
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(0);
                        cursor.close();
                        if (id == 1) {
                            flag = true;
                            break;
                        }
                    }
                }
            } else {
                // On API 26 and above, each candidate's "package/class" is looked up in the
                // enabled setting; OR-ing means one enabled candidate makes the result true.
                if (Build.VERSION.SDK_INT >= 26) {
                    //android 8 以上
                    for (ResolveInfo resolveInfo : services) {
                        flag |= isServiceEnabled(context, resolveInfo.serviceInfo.packageName + "/" + resolveInfo.serviceInfo.name);
                    }

                } else {
                    // 服务所在的包有正在运行的服务即视为开启
                    ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> runningServiceInfos = myManager.getRunningServices(Integer.MAX_VALUE);
                    List<String> servicePkgs = new ArrayList<String>();
                    for (ActivityManager.RunningServiceInfo service : runningServiceInfos) {
                        servicePkgs.add(service.service.getPackageName());
                    }
                    for (ResolveInfo resolveInfo : services) {
                        if (servicePkgs.contains(resolveInfo.serviceInfo.packageName)) {
                            flag |= true;
                        }
                    }
                }
            }
            // Fallback used only when candidates exist but none was detected above; it checks the
            // settings string against the known reader list.
            if (!flag) {
                flag |= hasKnownServiceEnabled(context);//进一步检测已知的辅助功能软件是否开启
            }
        }
        return flag;
    }
}
