package e.h.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class a {
    public FileOutputStream a;
    public File b;

    public void a(String[] row) throws IOException {
        a.write(String.join(",", row).getBytes());
    }
}
