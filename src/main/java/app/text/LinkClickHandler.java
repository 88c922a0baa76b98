/*
 * Movement method that intercepts taps on links in a TextView and handles them by URL prefix
 * instead of opening them. When the finger lifts, it maps the touch point, adjusted for padding
 * and scroll, to a character offset and looks for a URLSpan there. Web, phone and mail links are
 * logged and shown in a toast, while intent links open the Terms screen. The static context must
 * be set before any tap, because the toasts and the activity start use it.
 */
package app.text;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.solrarex.activity.Terms;

public class LinkClickHandler extends LinkMovementMethod {

    public static Context context;
    public static LinkClickHandler instance = new LinkClickHandler();

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            // Returning true for any link found, including one that matches no prefix such as
            // http:, skips the default handler, which would otherwise open the span.
            if (link.length != 0) {
                String lnk = link[0].getURL();
                if (lnk.startsWith("https")) {
                    Log.d("Link", lnk);
                    Toast.makeText(context, "Link was clicked", Toast.LENGTH_LONG).show();

                } else if (lnk.startsWith("tel")) {
                    Log.d("Link", lnk);
                    Toast.makeText(context, "Tel was clicked", Toast.LENGTH_LONG).show();

                } else if (lnk.startsWith("mailto")) {
                    Log.d("Link", lnk);
                    Toast.makeText(context, "Mail link was clicked", Toast.LENGTH_LONG).show();

                } else if (lnk.startsWith("intent")) {
                    context.startActivity(new Intent(context, Terms.class));
                }
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
