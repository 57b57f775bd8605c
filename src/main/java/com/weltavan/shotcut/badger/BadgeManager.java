package com.weltavan.shotcut.badger;

import android.app.Notification;

import com.app.model.RuntimeData;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeManager
{
    private static BadgeManager instance = null;

    private BadgeManager()
    {

    }

    public static BadgeManager getInstance()
    {
        if(instance == null)
        {
            instance = new BadgeManager();
        }
        return instance;
    }

    /**
     * 更新小红点
     * @param unreadTotal
     * @param notification
     */
    public void updateBadge(int unreadTotal,Notification notification)
    {
        if(MiuiBadgeChecker.isMiuiBadgeSupported() && notification != null)
        {
            ShortcutBadger.applyNotification(RuntimeData.getInstance().getContext(), notification,unreadTotal);
        }else
        {
            ShortcutBadger.applyCount(RuntimeData.getInstance().getContext(), unreadTotal);
        }
    }
    //清楚小红点
    public void clearBadge()
    {
        ShortcutBadger.removeCount(RuntimeData.getInstance().getContext());
    }
}
