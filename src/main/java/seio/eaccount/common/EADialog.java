/*
 * AlertDialog subclass whose protected constructor just passes the context up.
 */
package seio.eaccount.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialog
 */
public class EADialog extends AlertDialog{
    /**
     * 初始化
     * @param context
     */
    protected EADialog(Context context) {
        super(context);
    }
}
