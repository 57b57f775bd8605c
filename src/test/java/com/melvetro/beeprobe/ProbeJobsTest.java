package com.melvetro.beeprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravatro.kiwi.R;
import com.melvetro.beeprobe.stats.ReportKeys;
import com.melvetro.beeprobe.stats.Stats;
import com.melvetro.beeprobe.stats.StatsFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import k.i.w.i.m.assemble.activity.KiwiPhoneLoginActivity;
import support.AppTest;

/** G2.13: the device risk probe: keystrokes on the phone log-in counted from the screen's start, and the device report. */
public class ProbeJobsTest extends AppTest {

    /** Nothing reads the count in the tree; it is ProbeManager's own state. */
    private static int counted() throws Exception {
        java.lang.reflect.Field f = ProbeManager.class.getDeclaredField("counter");
        f.setAccessible(true);
        return f.getInt(ProbeManager.getInstance());
    }

    /** G2.13: each change of the phone field counts; a new log-in screen starts again from 0. */
    @Test
    public void keystrokesCounted() throws Exception {
        ProbeManager.getInstance().incrementCounter();
        Activity phone = start(KiwiPhoneLoginActivity.class, new Intent());
        assertEquals(0, counted());
        EditText number = phone.findViewById(R.id.et_phone);
        for (String typed : new String[]{"1", "13", "138"}) {
            number.setText(typed);
        }
        assertEquals(3, counted());
        start(KiwiPhoneLoginActivity.class, new Intent());
        assertEquals(0, counted());
    }

    /** G2.13: a spoken-feedback service that is switched on and ADB on go into the JSON report (true 3, false 5). */
    @Test
    public void deviceReport() {
        Context context = RuntimeEnvironment.getApplication();
        AccessibilityProbe probe = new AccessibilityProbe();
        assertFalse(probe.hasActiveScreenReader(context));
        assertFalse(probe.isAdbEnabled(context));

        Intent reader = new Intent("android.accessibilityservice.AccessibilityService");
        reader.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.example.reader";
        info.serviceInfo.name = "com.example.reader.ReaderService";
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(reader, info);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Svc:COM.EXAMPLE.READER/com.example.reader.ReaderService");
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);

        Stats stats = StatsFactory.createStats();
        stats.putBoolean(ReportKeys.probe, probe.hasActiveScreenReader(context));
        stats.putBoolean(ReportKeys.abFlags, probe.isAdbEnabled(context));
        stats.putBoolean(ReportKeys.abLevel, probe.isAccessibilityEnabled(context));
        JSONObject report = JSON.parseObject(stats.toJsonString());
        assertEquals(4, report.getIntValue("ver"));
        assertEquals(3, report.getIntValue("probe"));
        assertEquals(3, report.getIntValue("abf"));
        assertEquals(5, report.getIntValue("abl"));
        assertEquals("{}", stats.toJsonString());
    }

    /** G2.13 checked mistake: without a context the checks answer false, and with no service list the report is "". */
    @Test
    public void nullContext() {
        AccessibilityProbe probe = new AccessibilityProbe();
        assertFalse(probe.isAccessibilityEnabled(null));
        assertFalse(probe.hasActiveScreenReader(null));
        assertEquals("", probe.getInstalledServicesReport(RuntimeEnvironment.getApplication()));
    }
}
