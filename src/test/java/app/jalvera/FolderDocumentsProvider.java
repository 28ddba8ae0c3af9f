/*
 * Serves the files of one directory as a one-level document tree for Robolectric tests, so code
 * that uses the Storage Access Framework can list, read, write, create and rename files there.
 * serve stores the directory in a static field and registers the provider, so it must run before
 * any of its uris are resolved. file() maps the document ID "root" to that directory and any other
 * ID to the child file with that name.
 */
package app.jalvera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.Robolectric;

/** A folder a user picks for the scratchpad sync: the files of one directory as a document tree. */
public class FolderDocumentsProvider extends ContentProvider {
    /**
     * Used both to register the provider and to build every uri it hands out, so the two stay
     * matched.
     */
    static final String AUTHORITY = "app.jalvera.test.documents";
    /**
     * Static because Robolectric creates the provider instance itself; it stays null until serve
     * runs.
     */
    static File directory;

    /** Serves dir and gives the tree uri a folder picker hands back. */
    static Uri serve(File dir) {
        directory = dir;
        Robolectric.setupContentProvider(FolderDocumentsProvider.class, AUTHORITY);
        // "root" is the tree's document ID, which file() maps back to the directory.
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
    }

    private static File file(Uri uri) {
        String id = DocumentsContract.getDocumentId(uri);
        // An ID is a bare file name, so "notes.md" resolves to directory/notes.md.
        return id.equals("root") ? directory : new File(directory, id);
    }

    private static Uri documentUri(Uri tree, String id) {
        return DocumentsContract.buildDocumentUriUsingTree(tree, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // RowBuilder.add by column name drops any column missing from the projection, so callers
        // may ask for any subset of the three.
        MatrixCursor cursor = new MatrixCursor(projection);
        // A children uri's path ends in "/children" and lists the directory flat; any other uri
        // yields one row for the document itself.
        File[] files = uri.getPath().endsWith("/children") ? directory.listFiles() : new File[] {file(uri)};
        for (File file : files) {
            // The ID is the file name, so an ID read from this cursor resolves back to the same
            // file through file().
            cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, file.getName()).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                    .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns mode strings such as "r", "w", "wt" or "rw" into the open flags.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // For a create this is the parent's uri; for a rename it is the document's own uri.
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        Bundle out = new Bundle();
        try {
            // Any method other than create is handled as a rename into the directory under the new
            // display name.
            if (method.equals(DocumentsContract.METHOD_CREATE_DOCUMENT)) new File(directory, name).createNewFile();
            else file(uri).renameTo(new File(directory, name));
        } catch (IOException e) {
            // Rethrown unchecked because call cannot declare IOException.
            throw new IllegalStateException(e);
        }
        // The returned ID is the name itself, so the new uri resolves through file() like any
        // listed document.
        out.putParcelable(DocumentsContract.EXTRA_URI, documentUri(uri, name));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // Every document is reported as markdown.
        return "text/markdown";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Plain inserts, deletes and updates do nothing; documents change only through call and
        // openFile.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
