// Stand-in for a device's MediaStore provider (Robolectric has no device): Robolectric's own fake
// renames the files that DocumentDetailFragment inserts, so the app doesn't find the document
// download where it wrote it. Register it with
// Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY): an insert names
// the file under external storage (RELATIVE_PATH/DISPLAY_NAME), and the returned URI's output
// stream writes it.
package isdigital.firmalo.pe.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {

    /** The file each inserted URI writes. */
    public final Map<Uri, File> archivos = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues v) {
        Uri nuevo = ContentUris.withAppendedId(uri, archivos.size() + 1);
        File f = new File(new File(Environment.getExternalStorageDirectory(), v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        archivos.put(nuevo, f);
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(nuevo, () -> {
            try {
                f.getParentFile().mkdirs();
                return new FileOutputStream(f);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return nuevo;
    }

    @Override
    public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri u, String s, String[] a) {
        return 0;
    }

    @Override
    public int update(Uri u, ContentValues v, String s, String[] a) {
        return 0;
    }
}
