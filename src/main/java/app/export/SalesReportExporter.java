/*
 * Creates an empty CSV file for a sales report in a dated folder on external storage, naming it
 * from the static saleType, and defines the callback interface for export results.
 */
package app.export;

import android.os.Environment;

import com.solrarex.activity.SaleHistoryFront;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class SalesReportExporter {

    public static SalesReportExporter instance;
    public static SaleHistoryFront.SaleType saleType;

    public static CsvWriter csvWriter;
    public ExportListener listener;

    /**
     * Set saleType first; returns the new file's absolute path, or "" when creation fails.
     */
    public static String createCsvFile(){
        String baseDir = Environment.getExternalStorageDirectory()+"";
        Date currentTime = new Date();
        // The folder name is the current date in the locale's medium format, so one folder
        // collects all reports created that day.
        String fileBaseDir = baseDir + "/Chai Sahyog Grower/Sales Report/"
                + DateFormat.getDateInstance(DateFormat.MEDIUM).format(currentTime);
        File directory = new File( fileBaseDir );
        if(!directory.exists()){
            directory.mkdirs();
        }
        try {
            // Label plus epoch milliseconds: DIRECT gives DirectSale_<millis>.csv, and any other
            // value, null included, gives IndirectSale_.
            String filePath  = directory.getPath() + "/" +getSaleTypeLabel(saleType, true) + new Date().getTime() + ".csv";
            File file = new File(filePath);
            file.createNewFile();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSaleTypeLabel(SaleHistoryFront.SaleType saleType, boolean withUnderScore) {
        if(withUnderScore) return (saleType == SaleHistoryFront.SaleType.DIRECT ? "DirectSale_" : "IndirectSale_");
        return (saleType == SaleHistoryFront.SaleType.DIRECT ? "Direct" : "Indirect");
    }

    public interface ExportListener {
        void onSuccess(String path);

        void onError(Object error);
    }

}
