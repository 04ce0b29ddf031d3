/*
 * Covers the steganography side story's three paths: asking for storage permission, downloading
 * the image to external storage, and entering the answer. Permissions are handled through
 * Robolectric's shadows. Either the last permission request is read back and its result fed
 * straight into onRequestPermissionsResult, or the permission is granted on the application before
 * the screen starts.
 */
package com.valrotia.thestoryofcrypto;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SteganographyTest extends GameTest {

    /**
     * Reads the stream to its end in 4096-byte chunks and closes it; read returns -1 at end of
     * stream, which stops the loop.
     */
    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Without the permission the image paper asks for it, and a denial shows the permission error. */
    @Test
    public void imagePaperAsksPermissionAndDenialShowsError() {
        Steganography screen = start(Steganography.class);
        screen.findViewById(R.id.imageLayout).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Feeding back the request's own code with DENIED acts as the user refusing the prompt.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** With the permission, the download button copies the image to Cryptography/TSOC/no_attraction.png. */
    @Test
    public void downloadWritesImageToExternalStorage() throws IOException {
        // Granted before start, so clicking the image paper opens its dialog instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steganography screen = start(Steganography.class);
        screen.findViewById(R.id.imageLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.downloadImageBtn).performClick();
        idle();
        File file = new File(Environment.getExternalStorageDirectory(), "Cryptography/TSOC/no_attraction.png");
        assertTrue(file.exists());
        // The saved file must match the raw steganography resource byte for byte.
        assertArrayEquals(bytes(screen.getResources().openRawResource(R.raw.steganography)),
                Files.readAllBytes(file.toPath()));
    }

    /** The answer "steganos" saves the flag and returns to the main menu. */
    @Test
    public void rightAnswerCompletesAndOpensMainMenu() {
        Steganography screen = start(Steganography.class);
        // The secret-image paper is clicked first, before answer gives the text.
        screen.findViewById(R.id.imageSecretLayout).performClick();
        answer("steganos");
        assertTrue(prefs.getBoolean(Constants.SP_STEGANOGRAPHY_COMPLETED, false));
        assertEquals(MainMenu.class, opened(screen));
    }
}
