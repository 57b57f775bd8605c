package com.weltavan.shotcut.badger;

import android.text.TextUtils;
import android.util.Log;

import com.app.util.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MiuiBadgeChecker
{

    private static RomType romType;
    private static String miuiVersion;
    public enum RomType {
        MIUI, EMUI, FLYME, VIVO, OPPO
    }


    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("", "Unable to read prop " + propName, ex);
            return null;
        }finally
        {
            try {
                if(input != null) {
                    input.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return line;
    }

  public static boolean isMiuiBadgeSupported()
  {
      miuiVersion =  getSystemProperty("");
      if(TextUtils.isEmpty(miuiVersion))
          return false;
         String s = miuiVersion.toLowerCase().substring(1);
      MLog.d("badgedev","isMiuiSurpportedBadger s " + s);
      try {
          int ver = Integer.parseInt(s);
          if (ver >= 6)
              return true;
      }catch (Exception e)
      {
          e.printStackTrace();
      }
      return false;
  }


}
