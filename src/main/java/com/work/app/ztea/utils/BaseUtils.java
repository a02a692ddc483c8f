/*
 * Price helpers that do decimal arithmetic through BigDecimal built from Double.toString, plus a
 * launcher for a QQ customer-service chat that falls back to a toast.
 */
package com.work.app.ztea.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.math.BigDecimal;

/**
 * Booking price arithmetic and the way to customer service.
 */
public class BaseUtils {

    /** The customer-service QQ number (not in the code; set the real one here). */
    private static final String SERVICE_QQ = "YOUR_SERVICE_QQ";

    public static double mul1(double a, double b) {
        // Gives the same result as Arith.mul; for example, mul1(0.1, 3) is 0.3.
        return Arith.mul(a, b);
    }

    /** a / b rounded half up to scale decimals. */
    public static double div(double a, double b, int scale) {
        // For example, div(10, 3, 2) gives 3.33 and div(2, 3, 2) gives 0.67; a b of 0 makes
        // BigDecimal.divide throw ArithmeticException.
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /** Rounded half up to 6 decimals. */
    public static double double6Point(double v) {
        // For example, 1.23456789 becomes 1.234568, while values with fewer decimals come back
        // unchanged.
        return new BigDecimal(Double.toString(v)).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** Opens a QQ chat with customer service. */
    public static void intoTencent(Context context) {
        try {
            // If no installed app handles the mqqwpa scheme, startActivity throws
            // ActivityNotFoundException and the user sees a toast instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + SERVICE_QQ)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
