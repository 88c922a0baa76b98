/*
 * Reports the end of a sales report export back to the SalesReportController it was built with.
 * Both outcomes first hide the controller's progress dialog. A failure then shows a short toast
 * and a failure notification, while a success shows a notification whose text contains the file
 * path.
 */
package app.network.listeners;

import android.content.Context;
import android.widget.Toast;

import com.solrarex.R;

import app.export.NotificationHelper;
import app.export.SalesReportExporter;

public class ReportDownloadCallback implements SalesReportExporter.ExportListener {

    public final SalesReportController controller;


    public void onError(Object error) {

        controller.hideProgress();
        Context context = controller.context;
        Toast.makeText(context, context.getString(R.string.somethingWentWrongTry), Toast.LENGTH_SHORT).show();

        NotificationHelper.instance.showNotification(controller.context, Boolean.FALSE, "Error !",
                "Failed to generate report or download report. Please try again later.", null);
    }



    public void onSuccess(String path) {

        controller.hideProgress();

        // The path is sent twice, once inside the message text and once as the last argument of
        // showNotification.
        NotificationHelper.instance.showNotification(controller.context, Boolean.TRUE, "Success !",
                "Report generated and downloaded successfully and the same can be found at " + path + " or click here to open. ", path);
    }



    public ReportDownloadCallback(SalesReportController controller) {
        this.controller = controller;
    }

}
