/*
 * Keeps a camera preview running behind an image overlay while the activity is in the foreground.
 * The camera is opened in onResume and released in onPause, while the preview surface is created
 * and destroyed on its own schedule; surfaceReady and the null check on camera let whichever of
 * the two comes second start the preview.
 */
package eu.meldarex.materainvisibile;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import eu.meldarex.materainvisibile.tracking.TrackedActivity;

import java.io.IOException;

/**
 * Camera preview under a half-transparent copy of the POI image (MyApplication.poiImage). The
 * camera is held only while the screen is showing.
 */
public class SpecialCameraActivity extends TrackedActivity implements SurfaceHolder.Callback {
    Camera camera;
    SurfaceHolder holder;
    boolean surfaceReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specialcamera);
        trackScreenView("SpecialCamera");

        ((ImageView) findViewById(R.id.cameraOverlay)).setImageDrawable(MyApplication.poiImage);
        holder = ((SurfaceView) findViewById(R.id.cameraPreview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface already exists, as on return from a pause, the preview starts here;
        // otherwise surfaceCreated starts it.
        camera = Camera.open();
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the camera is freed for other apps; nulling it keeps
        // surfaceCreated from using a released camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // If the surface can't be attached, the preview just doesn't start; the camera stays
            // open until onPause.
            return;
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }
}
