/*
 * Draws a scrolling karaoke pitch lane with OpenGL and scores the singer against it. attachData
 * supplies the target steps and the lyric and must come before start. After one second, start
 * shows the surface and launches a thread running ScoreCalculator. That loop reads play time and
 * voice scale from a DataFetcher at least 100 ms apart and matches them to the step sounding then.
 * It adds points per lyric line to ScoreSingleLineRecorder and fires SoundListener and
 * ScoreListener callbacks; HitRecorder turns these into hit bars that onDrawFrame draws, and
 * overlay views animate on the UI thread.
 */
package com.gallavia.ksing.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallavia.ksing.R;
import com.gallavia.ksing.lyric.Lyric;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.utils.ULog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.gallavia.ksing.view.GLScoreView.AnimatorHelper.TYPE_ALPHA;
import static com.gallavia.ksing.view.GLScoreView.AnimatorHelper.TYPE_SCALE_X;
import static com.gallavia.ksing.view.GLScoreView.AnimatorHelper.TYPE_SCALE_Y;
import static com.gallavia.ksing.view.GLScoreView.AnimatorHelper.TYPE_TRANSLATE_Y;

/**
 * Score view: draws the music's scale steps with OpenGL and overlays hit and achievement widgets.
 */

public class GLScoreView extends RelativeLayout implements GLSurfaceView.Renderer{
    private static final String TAG = "GLScoreView";
    //max time correction applied to the criteria when parsing
    private static final int CORRECTION_TIME = 180;
    //scores by levels:delta range, to achievement level
    private static final int SCORE_LEVEL_COUNT = 3;
    //scores pricision
    private static final float SCORE_PRICISION = 0.666f;
    //count of scale steps shown vertically
    public static final int MUSIC_STEP_COUNT = 18*2;

    /*******automatic create widgets.begin**********/
    private static final int ID_TOP_LINE = 1001;
    /**
     * View ids for the generated children; RelativeLayout rules such as BELOW, ABOVE and RIGHT_OF
     * and the findViewById lookups in prepareWidghts reach the children through them, so each must
     * stay distinct among this view's children.
     */
    private static final int ID_BOTTOM_LINE = 1000;
    private static final int ID_TIME_LINE = 999;

    /**
     * Converted to pixels by dip2px when TimeLineView is built.
     */
    private static final int WIDTH_TIME_LINE = 1;//dp
    /**
     * Also paints the 1 dp top and bottom border lines.
     */
    private static final int COLOR_TIME_LINE = Color.argb(0xff,96,126,136);

    private static final int ID_FADING_BG = 994;
    /**
     * Duration of the alpha fades run by the FadingBGView and TimeLineView helpers.
     */
    private static final int TIME_FADING_BG = 300;//ms

    /**
     * Id of FloatBallView; prepareWidghts looks it up to register it as a sound listener and to
     * aim floatBallHelper at it.
     */
    private static final int ID_FLOATING_BALL_CONTAINER = 995;

    private static final int ID_ACHIEVEMENT_TIP = 997;
    private static final int ID_ACHIEVEMENT_COUNT_CONTAINNER = 996;
    private static final int ID_ACHIEVEMENT_SCORE_NUMBER = 998;
    private static final int TIME_ACHIEVEMENT_SHOWING = 2000; //成就提示显示后过多少毫秒再退出
    private static final int TIME_ACHIEVEMENT_FADING = 300;//ms，成就提示出现及退出的持续时间

    /**
     * Full-size sibling drawn with the same cropped background bitmap as the GL surface;
     * surfaceGone shows it when the song ends and start hides it again, so it covers the lane
     * between runs.
     */
    View cover;
    /*******automatic create widgets.end**********/



    /********core score surface,opengl************/
    //OpenGL surface:draw music's hz and user's hits
    private GLSurfaceView mSurfaceView;
    //music display:how much miliseconds displayed in GLScoreView
    private static final int TIME_FULL_WIDTH = 1000*4;//ms,the opengl display time field
    /**
     * Milliseconds of already played time shown left of the play position: the drawn window spans
     * playTime - 1000 to playTime + 3000, which puts the current time at a quarter of the width,
     * where TimeLineView and the float ball are placed.
     */
    private static final int TIME_PLAYED_WIDTH = TIME_FULL_WIDTH/4;//ms,the opengl played time field
    /**
     * The scoring loop sleeps 50 ms at a time until the fetcher's play time is at least this far
     * past the previous sample, so samples are at least 100 ms apart by play time.
     */
    private static final int TIME_SCORE_SAMPLING = 100;//ms,min interval between two score samplings
    //standard criteria of record all scores
    private MusicScoreCriteria mScoreCriteria = null;
    //colors of the music steps and the hit steps
    private static final float[] SCOREVIEW_STEP_COLOR = new float[]{0.6784f,0.6784f,0.6784f,1};
    /**
     * RGBA components passed to glColor4f; the first array colours the target steps, this one the
     * singer's hit bars.
     */
    private static final float[] SCOREVIEW_STEP_HIT_COLOR = new float[]{1f,0.3019f,0.3412f,1};
    /**
     * Drawable decoded and cropped in prepareSurface; the crop becomes the GL background texture,
     * the surface's initial background and the cover's background.
     */
    private static final int SCOREVIEW_BG = R.drawable.bg;
    /**
     * Source of play time and voice scale; while it is null onDrawFrame draws only the background
     * and the scoring loop skips every pass.
     */
    private DataFetcher mFetcher;
    /********core score surface************/


    /******listen hit and end.begin********/
    //play sound listener
    private List<SoundListener> mSoundListener = new ArrayList<>();
    //gain score listener
    private List<ScoreListener> mScoreListener = new ArrayList<>();
    //score calculator:samping voice hz
    private ScoreCalculator mScoreCalculator = new ScoreCalculator();
    //score line calculator:per sampling's get score
    private LineCalculator mLineCalculator = new LineCalculator();
    /**
     * A Thread can be started only once, so reset and seekTo build a fresh ScoreCalculator and
     * Thread before start runs again; starting the same thread twice throws and start catches it.
     */
    private Thread mScoreThread = new Thread(mScoreCalculator);
    //score recorder,for calc total score and user scores,short's scoring count,scoring count
    private ScoreSingleLineRecorder mScoreSingleLineRecorder = new ScoreSingleLineRecorder();
    //record user hit info
    private HitRecorder mHitCalculator = new HitRecorder();
    /**
     * mEnd is set on the GL thread by toEnd and cleared when a scoring thread starts; mPaused is
     * set by pause, cleared by play and read only by onDrawFrame, so the scoring loop keeps
     * sampling while paused.
     */
    private boolean mEnd = false,mPaused = false;
    //record the draw data info and system time
    long lastDrawTime = 0, lastSystemtime = 0,pauseTime = 0;
    /******listen hit and end.end********/

    /******tips display view.begin********/
    private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this,1000);
    /**
     * Animates the float ball container; it is null until the deferred prepareWidghts runs, hence
     * the null checks in close, hide and show.
     */
    private AnimatorHelper floatBallHelper;
    /******tips display view.end********/

    private boolean isClosed = false;
    /***********
     * Constructor.begin********
     ************/

    public GLScoreView(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
        // The overlay widgets are created later, in a posted call, because they size themselves
        // from this view's dimensions.
        prepareSurface();
    }

    /**
     * Reporting false means any code that checks this view's edit mode takes the same path as on a
     * device.
     */
    @Override
    public boolean isInEditMode() {
        return false;
    }

    /***********
     * Constructor.end********
     ************/



    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread whenever a new EGL context is created, so every state and texture
        // set up here is rebuilt after the context is lost.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        //make the surface's background transparent after a delay
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Replaces the bitmap background set in prepareSurface with transparency; glDrawBg
                // paints the same bitmap as a texture on every frame.
                mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
            }
        },1000);
        int[] textures = new int[]{0, 1};
        gl.glGenTextures(0,textures,0);
        // Uploads backgroudBp, which prepareSurface created before the renderer was set, to
        // texture name 0.
        glInitBg(gl);
    }

    /**
     * Nothing is set on size change and no projection is loaded, so the x and y values from
     * getVertices and glInitBg act directly as normalized device coordinates from -1 to 1.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    /***********
     *OpenGL draw.begin********
     ************/
        public String getVerticeToString(float[] vertice) {
            // Reads the first eight floats, one quad as produced by getVertices; a shorter array
            // throws.
            return String.format("(%f, %f), (%f, %f), (%f, %f), (%f, %f)", vertice[0],vertice[1],vertice[2],vertice[3],vertice[4],vertice[5],vertice[6],vertice[7]);
    }
    /**
     * Packs each step's quad into a direct, native-ordered buffer as GL requires; each step takes
     * 4 vertices × 2 floats × 4 bytes = 32 bytes, so three steps need 96 bytes. flip leaves
     * position 0 and the limit at the floats written, ready for glVertexPointer.
     */
    private FloatBuffer getBuffer(List<MusicScaleScoreCriteria> datas, int playTime) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(datas.size()*2*4*4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer vertices = byteBuffer.asFloatBuffer();
        byteBuffer.clear();
        for (MusicScaleScoreCriteria item:datas) {
            float[] vertice = getVertices(item.startTime, item.endTime, item.getShowingScale(), playTime);
            vertices.put(vertice);
        }
        vertices.flip();
        return vertices;
    }
    /**
     * Same packing for the singer's hit records; records without an end time are skipped, so the
     * limit after flip can be below the capacity.
     */
    private FloatBuffer getHitBuffer(List<String> datas, int playTime) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(datas.size()*2*4*4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer vertices = byteBuffer.asFloatBuffer();
        byteBuffer.clear();
        for (String item:datas) {
            // isRecordEnd is false only for a record ending with the splitter, one with a start
            // and row but no end yet; it is left out until the next onSoundData gives it an end.
            if (!TextUtils.isEmpty(item)&& !"null".equals(item) && mHitCalculator.isRecordEnd(item)) {
                vertices.put(getVertices(mHitCalculator.getStart(item), mHitCalculator.getEnd(item), mHitCalculator.getHz(item), playTime));
            }
        }
        vertices.flip();
        return vertices;
    }

    /**
     * convert real hz and time to the openGL's coordinate
     * @param st start time of the step
     * @param et end time of the step
     * @param hz showing scale of the step
     * @param playTime current play time
     * @return the four vertices of the step's quad
     */
    private float[] getVertices(int st,int et,int hz,int playTime){
        // The window starts 1000 ms before playTime and is 4000 ms wide, so its center is playTime
        // + 1000 and x = (t - center) / 2000. Example: playTime 5000 and a step from 5000 to 5500
        // give x1 = -0.5 and x2 = -0.25, so the current time sits at a quarter of the width.
        float startTime = playTime - TIME_PLAYED_WIDTH;
        float centerTime = startTime + TIME_FULL_WIDTH/2;//the horizontal center of the displayed time field
        float allCount = MUSIC_STEP_COUNT;
        float x1 = (st-centerTime)/(TIME_FULL_WIDTH/2);
        float x2 = (et-centerTime)/(TIME_FULL_WIDTH/2);
        // Row hz fills the band between hz - 1 and hz out of 36 rows, with 18 at the vertical
        // center. Example: hz 20 gives y1 = 2/18 ≈ 0.111 and y2 = 1/18 ≈ 0.056; hz 0 lies just
        // below the bottom edge.
        float y1 =  (hz-allCount/2)/(allCount/2);
        float y2 =  (hz-1-allCount/2)/(allCount/2);
        // Order bottom-left, top-left, bottom-right, top-right lets glDrawMusicHz build the quad
        // from the triangles starting at vertices 0 and 1.
        return new float[]{
                x1, y2,
                x1, y1,
                x2, y2,
                x2, y1
        };
    }
    /**********************back ground begin********************************/
    private FloatBuffer bgVertexBuffer,bgCoordBuffer;
    /**
     * Created on the UI thread in prepareSurface and uploaded on the GL thread in glInitBg, so it
     * must exist before the surface is created.
     */
    private Bitmap backgroudBp;
    private void glInitBg(GL10 gl) {
        // Full-screen quad at z = 0, in the same strip order as the step quads.
        float[] vertexsBg = new float[]{
                -1, -1, 0.0f,
                -1, 1, 0.0f,
                1, -1, 0.0f,
                1, 1, 0.0f
        };
        // Texture t runs from 1 at the bottom vertices to 0 at the top, so the bitmap's first row
        // appears at the top of the lane.
        float[] coordsBg = new float[]{
                0, 1,
                0, 0,
                1, 1,
                1, 0
        };

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexsBg.length*4);
        byteBuffer.order(ByteOrder.nativeOrder());
        bgVertexBuffer = byteBuffer.asFloatBuffer();
        bgVertexBuffer.put(vertexsBg);
        bgVertexBuffer.position(0);

        byteBuffer = ByteBuffer.allocateDirect(coordsBg.length*4);
        byteBuffer.order(ByteOrder.nativeOrder());
        bgCoordBuffer = byteBuffer.asFloatBuffer();
        bgCoordBuffer.put(coordsBg);
        bgCoordBuffer.position(0);

        // Filters are set on the bound name before GLUtils.texImage2D copies the bitmap's pixels
        // into it at mip level 0.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D,0,backgroudBp,0);
    }
    /**
     * Drawn first in every frame after the clear, so the background shows even when no steps are
     * in the window.
     */
    private void glDrawBg(GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bgVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, bgCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
    /**********************back ground end********************************/


    private void glDrawMusicHz(GL10 gl,FloatBuffer buffer,int size,boolean isHit) {
        // size is a vertex count, four per quad, which is why callers pass steps × 2 × 2.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 1);

        gl.glColor4f(SCOREVIEW_STEP_COLOR[0], SCOREVIEW_STEP_COLOR[1], SCOREVIEW_STEP_COLOR[2], SCOREVIEW_STEP_COLOR[3]);
        // The hit colour replaces the step colour when the singer's bars are drawn.
        if (isHit) {
            gl.glColor4f(SCOREVIEW_STEP_HIT_COLOR[0], SCOREVIEW_STEP_HIT_COLOR[1], SCOREVIEW_STEP_HIT_COLOR[2], SCOREVIEW_STEP_HIT_COLOR[3]);
        }
        // Two floats per vertex here, unlike the background's three.
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer);
        // Each quad is two triangles, vertices i..i+2 and i+1..i+3. Example: size 8 draws
        // triangles starting at 0, 1, 4 and 5.
        for (int i = 0; i < size; i += 4) {
            gl.glDrawArrays(GL10.GL_TRIANGLES, i, 3);
            gl.glDrawArrays(GL10.GL_TRIANGLES, i+1, 3);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        glDrawBg(gl);
        // Only the background is drawn until a fetcher and criteria exist, and again after toEnd
        // has flagged the end of the song.
        if (mFetcher == null || mScoreCriteria == null || mEnd) {
            return;
        }
        // While paused the window is frozen at pauseTime, the last time drawn before pause; only
        // target steps are drawn, so hit bars vanish until play resumes.
        if (mPaused) {
            int playTime = (int)pauseTime;
            List<MusicScaleScoreCriteria> datas = mScoreCriteria.getByTime(playTime - TIME_PLAYED_WIDTH, playTime + TIME_FULL_WIDTH - TIME_PLAYED_WIDTH);
            if (datas != null && datas.size() != 0) {
                FloatBuffer buffer = getBuffer(datas,playTime);
                glDrawMusicHz(gl, buffer, datas.size() * 2 * 2, false);
                // Keeping lastDrawTime at the frozen time means a second pause call keeps the same
                // pauseTime.
                lastDrawTime = playTime;
                lastSystemtime = System.currentTimeMillis();
            }
            return;
        }
        int playTime = mFetcher.acquirePlayTime();
        //correction run time
        if (lastDrawTime != playTime) {
            lastDrawTime = playTime;
            lastSystemtime = System.currentTimeMillis();
        }else if (lastSystemtime > 0){
            // The fetcher's time may repeat across frames, so the wall-clock time since it last
            // changed is added to keep the lane scrolling. Example: 5000 reported at two frames 16
            // ms apart draws the second at 5016. While lastSystemtime is still 0 this is skipped.
            playTime += System.currentTimeMillis() - lastSystemtime;
        }
        // Checked before drawing; once it returns true, later frames stop at the early return
        // above, so the end is handled once per run.
        mEnd = this.toEnd(playTime);

        /*get busyIndices,transform music criteria to screen vertices.begin**/
        List<MusicScaleScoreCriteria> datas = mScoreCriteria.getByTime(playTime - TIME_PLAYED_WIDTH, playTime + TIME_FULL_WIDTH - TIME_PLAYED_WIDTH);
        // With no steps in the window the hit layer is skipped as well.
        if (datas == null || datas.size() == 0) {
            return;
        }
        FloatBuffer buffer = getBuffer(datas,playTime);
        // Vertex count: four vertices per step.
        glDrawMusicHz(gl, buffer, datas.size() * 2 * 2, false);//draw music hz
        /**get busyIndices,transform music criteria to screen vertices.end**/

        /*get busy hit indices,transform music criteria to screen vertices.begin**/
        List<String> hitDatas = mHitCalculator.getRecords();
        // getRecords returns a snapshot copy, or null if copying failed.
        if (hitDatas != null && hitDatas.size() != 0) {
            try {
                // A ConcurrentModificationException while packing hit bars drops only this frame's
                // hit layer.
                FloatBuffer bufferHit = getHitBuffer(hitDatas, playTime);
                glDrawMusicHz(gl, bufferHit, hitDatas.size() * 2 * 2, true);
            }catch (ConcurrentModificationException cme) {
            }
        }
        /*get busy hit indices,transform music criteria to screen vertices.end**/

    }
    /***********
     *OpenGL draw.end********
     ************/


    /***********
     *extra operations.begin********
     ************/
    /**
     * 是否结束
     * @param playTime
     * @return
     */
    private boolean toEnd(final int playTime) {
        // The song ends 1064 ms after the last step's end, the 1000 ms played field plus a 64 ms
        // margin. Example: a last step ending at 200000 ends the song at 201064. getLast is
        // non-null here because attachData accepts only non-empty data.
        boolean end;
        int endtime = mScoreCriteria.getLast().endTime;
        if (playTime >= endtime + TIME_PLAYED_WIDTH + 64) {
            end = true;
            // surfaceGone changes a view, so it is posted to the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    surfaceGone();
                }
            });
            // onSoundEnd runs at once on the GL thread for HitRecorder and is posted for the other
            // listeners.
            notifySoundListeners(new NotifySoundRunnable() {
                @Override
                public void run(SoundListener l) {
                    l.onSoundEnd(playTime);
                }
            });
        }else {
            end = false;
        }
        return end;
    }

    /**
     * Delegates to the recorder; 0 only when the recorder is null.
     */
    public float getTotalScore() {
        return mScoreSingleLineRecorder != null ? mScoreSingleLineRecorder.getTotalScore() : 0;
    }

    public float getUserScore() {
        return mScoreSingleLineRecorder != null ? mScoreSingleLineRecorder.getUserScore() : 0;
    }

    /**
     * 通知SoundListener的回调
     * @param run
     */
    private void notifySoundListeners(NotifySoundRunnable run) {
        // Listeners implementing SoundListenerInGLThread run at once on the calling thread, which
        // is the GL thread from toEnd, the scoring thread from ScoreCalculator, or the UI thread
        // from reset and seekTo. All others are gathered into one Runnable posted to the UI
        // thread, in registration order, because they change views.
        if (mSoundListener == null || mSoundListener.size() == 0) {
            return;
        }
        final List<Runnable> runs = new ArrayList<>();
        for (final SoundListener listener:mSoundListener) {
            if (listener instanceof SoundListenerInGLThread) {
                run.run(listener);
            }else {
                runs.add(new Runnable() {
                    @Override
                    public void run() {
                        run.run(listener);
                    }
                });
            }

        }
        if (runs.size() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    for(Runnable item:runs) {
                        item.run();
                    }
                }
            });
        }
    }
    private void notifyScoreListeners(NotifyScoreRunnable run) {
        // Every score listener runs on the UI thread in one posted Runnable; the list is read when
        // that Runnable runs, so later additions or removals already apply.
        if (mScoreListener == null || mScoreListener.size() == 0) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (final ScoreListener listener:mScoreListener) {
                    if (listener != null) {
                        run.run(listener);
                    }
                }
            }
        });

    }
    /**
     * start score animation
     */
    public void start() {
        // One second later on the UI thread: clears pause, shows the surface, hides the cover and
        // starts the scoring thread. If that thread was already started, Thread.start throws and
        // the catch keeps the running one.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                play();
                mSurfaceView.setVisibility(VISIBLE);
                if (cover != null) {
                    cover.setVisibility(INVISIBLE);
                }
                try {
                    mScoreThread.start();
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        },1000);
    }

    /**
     * close the score view and reset its scoring
     */
    @Deprecated
    public void close() {
        // isClosed blocks reStart until show is called; the whole view fades over 1000 ms and the
        // ball container over 2000 ms.
        isClosed = true;
        reset();
        mAnimatorHelper.updateProp(new PropHolder(TYPE_ALPHA,getAlpha(),0f));
        if (floatBallHelper != null) {
            floatBallHelper.updateProp(new PropHolder(TYPE_ALPHA,getAlpha(),0f));
        }
    }
    public void hide() {
        // Fades out without touching scoring state or isClosed.
        mAnimatorHelper.updateProp(new PropHolder(TYPE_ALPHA,getAlpha(),0f));
        if (floatBallHelper != null) {
            floatBallHelper.updateProp(new PropHolder(TYPE_ALPHA,getAlpha(),0f));
        }
    }
    public void show() {
        // Reopens after close, fades in and calls start, which launches the scoring thread unless
        // the current one was already started.
        isClosed = false;
        mAnimatorHelper.updateProp(new PropHolder(TYPE_ALPHA,getAlpha(),1f));
        if (floatBallHelper != null) {
            floatBallHelper.updateProp(new PropHolder(TYPE_ALPHA,getAlpha(),1f));
        }
        start();
    }
    public boolean isVisible(){
        // Based on alpha rather than visibility, so it stays true during a fade-out until alpha
        // reaches 0.
        return getAlpha()>0;
    }
    /**
     * restart the scoring unless closed
     */
    public void reStart() {
        // Clears every line score first, then reset replaces the scoring thread and start runs it;
        // nothing happens while closed.
        if (!isClosed) {
            mScoreSingleLineRecorder.reset();
            reset();
            start();
        }
    }
    /**
     * pause,onSeekTo
     */
    public void pause() {
        // Freezes drawing at the last drawn time, not at the fetcher's current time.
        pauseTime = lastDrawTime;
        mPaused = true;
    }
    /**
     * cancel pause
     */
    public void play() {
        mPaused = false;
    }
    /**
     * seek to time
     * @param position
     */
    public void seekTo(long position) {
        ULog.out("onDrawFrame.seekTo:" + position);
        // Pausing first holds the lane still while the new scoring thread is prepared; start calls
        // play again one second later.
        pause();
        mHitCalculator.reset();
        mScoreCalculator.stopSelf();
        // The old calculator's loop ends at its next check; the new one gets the seek time so it
        // ignores samples until the player reports a time at or after it.
        mScoreCalculator = new ScoreCalculator();
        mScoreCalculator.seekTo((int) position);
        // Drops this singer's scores from the line containing position onward so they can be
        // earned again.
        mScoreSingleLineRecorder.seekTo((int) position);
        mScoreThread = new Thread(mScoreCalculator);
        // Frames are drawn only on request until the new thread's run switches back to continuous
        // rendering.
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        start();
        // Miss and end at time 0 send the float ball to the bottom row, fade out the hit highlight
        // and clear HitRecorder.
        notifySoundListeners(new NotifySoundRunnable() {
            @Override
            public void run(SoundListener lisenter) {
                lisenter.onSoundMiss(0);
            }
        });
        notifySoundListeners(new NotifySoundRunnable() {
            @Override
            public void run(SoundListener lisenter) {
                lisenter.onSoundEnd(0);
            }
        });
        // Republishes the current total with a zero increment; NULL with count 0 and score -1
        // hides the tip image and the combo digits, and AchievementScoreView ignores the -1 score.
        notifyScoreListeners(new NotifyScoreRunnable() {
            @Override
            public void run(ScoreListener lisenter) {
                try {
                    lisenter.onAddScore(mScoreSingleLineRecorder.getUserScore(),0F);
                    lisenter.onSentenceAchievement(ScoreListener.SentenceAchievement.NULL,0,-1f);
                }catch (Exception e) {

                }
            }
        });
    }
    /**
     * reset scores info
     */
    public void reset() {
        // Acts only once criteria are attached. Same thread replacement and listener refresh as
        // seekTo, but with no seek position or pause, and line scores are kept; reStart clears
        // them beforehand.
        if (mScoreCriteria != null){
            mScoreCalculator.stopSelf();
            mScoreCalculator = new ScoreCalculator();
            mScoreThread = new Thread(mScoreCalculator);
            mHitCalculator.reset();
            mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            notifySoundListeners(new NotifySoundRunnable() {
                @Override
                public void run(SoundListener lisenter) {
                    lisenter.onSoundMiss(0);
                }
            });
            notifySoundListeners(new NotifySoundRunnable() {
                @Override
                public void run(SoundListener lisenter) {
                    lisenter.onSoundEnd(0);
                }
            });
            notifyScoreListeners(new NotifyScoreRunnable() {
                @Override
                public void run(ScoreListener lisenter) {
                    try {
                        lisenter.onAddScore(mScoreSingleLineRecorder.getUserScore(),0F);
                        lisenter.onSentenceAchievement(ScoreListener.SentenceAchievement.NULL,0,-1f);
                    }catch (Exception e) {

                    }
                }
            });
        }
    }
    /**
     * destory all the attach resources
     */
    public void onDestroy() {
        // Only signals the scoring loop to stop; clearing both listener lists turns later
        // notifications into no-ops, and without the lyric getTotalScore returns 0 and
        // getSentenceScore an empty string.
        mScoreCalculator.stopSelf();
        mLyric = null;
        mScoreListener.clear();
        mSoundListener.clear();
    }
    /***********
     *extra operations.end********
     ************/



    /***********
     *Initialize criteria.begin********
     ************/
    private void prepareSurface() {
        mSurfaceView = new GLSurfaceView(getContext());
        // A mutable ARGB_8888 copy of the decoded drawable.
        Bitmap bg = BitmapFactory.decodeResource(getResources(),SCOREVIEW_BG).copy(Bitmap.Config.ARGB_8888, true);

        int screenHeight = DisplayUtils.getAppHeight(getContext());
        float bgTitleHeight = getResources().getDimension(R.dimen.scoreview_title_height);
        float bgScoreGLSurfaceHeight = getResources().getDimension(R.dimen.scoreview_height);
        int start = 0;
        // Crops the rows matching the score area's share of the app height. Example: app height
        // 2000, title 200 and score area 400 with a 1000-row bitmap give startY 100 and height
        // 200.
        int startY = (int) (bgTitleHeight/screenHeight*bg.getHeight());
        int width = bg.getWidth();
        int height = (int) (bgScoreGLSurfaceHeight /screenHeight*bg.getHeight());
        backgroudBp = Bitmap.createBitmap(bg,start,startY,width,height);
        // View.setBackground needs API 16; on older versions neither the surface nor the cover
        // gets the bitmap background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mSurfaceView.setBackground(new BitmapDrawable(backgroudBp));
        }

        cover = new View(getContext());
        cover.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cover.setBackground(new BitmapDrawable(backgroudBp));
        }
        // Hidden until surfaceGone shows it at the song's end.
        cover.setVisibility(INVISIBLE);

        mSurfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSurfaceView);

        addView(cover);
        // RGBA 8888 with a 16-bit depth buffer and a translucent holder format give the GL output
        // an alpha channel.
        mSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);//透明
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Places the surface above the window so it is composited over the window content.
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.setZOrderMediaOverlay(true);
        mSurfaceView.setRenderer(this);
        // Frames are drawn on request only, and the surface stays gone, until start and the
        // scoring thread's run change both.
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mSurfaceView.setVisibility(GONE);

        /********prepare score's Float Ball and background**********/
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Run from a posted message rather than the constructor, where this view's width
                // and height are still 0; the widgets read them when built.
                prepareWidghts();
            }
        },0);
    }

    public void surfaceGone() {
        // Called on the UI thread from the Runnable that toEnd posts.
        if (cover != null) {
            cover.setVisibility(VISIBLE);
        }
    }

    /**
     * Lyric whose sentences define the scored lines; read by LineCalculator, the recorder's totals
     * and getSentenceScore.
     */
    private Lyric mLyric;
    /**
     * Order matters: criteria and lyric are stored before calcLineOver reads both, the current
     * calculator becomes the line listener, and isInvite is set before attachSentenceScore reads
     * it. Data without steps leaves the view unchanged.
     */
    public void attachData(MusicScoreCriteria data,Lyric currentLyric,boolean isInvite,String sentenceScore) {
        ULog.out("attachData:"+data.toString());
        ULog.out("attachData:"+isInvite);
        if (data != null && data.datas != null && data.datas.size() != 0) {
            mScoreCriteria = data;
            mLyric = currentLyric;
            mLineCalculator.setListener(mScoreCalculator);
            mLineCalculator.calcLineOver();
            mLineCalculator.isInvite = isInvite;
            mScoreSingleLineRecorder.attachSentenceScore(sentenceScore);
            // Computes the showing row of every step before the first frame draws them.
            correctionMusicScoreCriteria(data);
            // Publishes the starting total, which in invite mode already includes the other part's
            // restored scores.
            notifyScoreListeners(new NotifyScoreRunnable() {
                @Override
                public void run(ScoreListener lisenter) {
                    lisenter.onAddScore(mScoreSingleLineRecorder.getUserScore(),0F);
                    lisenter.onSentenceAchievement(ScoreListener.SentenceAchievement.NULL,0,-1f);
                }
            });
            return;
        }
    }
    public MusicScoreCriteria getData() {
        return mScoreCriteria;
    }
    private void prepareWidghts() {
        addView(new TopLineView(getContext()));
        addView(new BottomLineView(getContext()));
        addView(new TimeLineView(getContext()));
        addView(new FadingBGView(getContext()));
        addView(new FloatBallView(getContext()));
        addView(new AchievementScoreView(getContext()));
        addView(new AchievementTipTextView(getContext()));
        addView(new AchievementTipCountView(getContext()));
        // findViewById finds these only after addView; each cast relies on the id belonging to a
        // view that implements that listener type.
        addSoundListener((SoundListener)findViewById(ID_TIME_LINE));
        addSoundListener((SoundListener)findViewById(ID_FADING_BG));
        addSoundListener((SoundListener)findViewById(ID_FLOATING_BALL_CONTAINER));
        // As a SoundListenerInGLThread, HitRecorder is called synchronously rather than posted.
        addSoundListener(mHitCalculator);
        addScoreListener((ScoreListener)findViewById(ID_ACHIEVEMENT_SCORE_NUMBER));
        addScoreListener((ScoreListener)findViewById(ID_ACHIEVEMENT_TIP));
        addScoreListener((ScoreListener)findViewById(ID_ACHIEVEMENT_COUNT_CONTAINNER));
        // Fades of 2000 ms for the ball container, used by close, hide and show.
        floatBallHelper = new AnimatorHelper(findViewById(ID_FLOATING_BALL_CONTAINER),2000);
    }
    /***********
     * Initialize criteria.end********
     ************/



    /***********
     *MusicScoreCriteria correction.begin********
     ************/
    private ScaleInterval mScaleInterval;
    /**
     * Offset subtracted from each step's original scale to get its row; correctionMicScale
     * subtracts it from sung scales so both share rows.
     */
    private int mRelativeScaleDelta;
    /**
     * get min and max hz from MusicScoreCriteria
     * @param msc
     * @return
     */
    private ScaleInterval getMinAndMaxHz(MusicScoreCriteria msc) {
        // Requires at least one step, which attachData guarantees.
        ScaleInterval result = new ScaleInterval(msc.getFirst().getOriginScale(), msc.getFirst().getOriginScale());
        for (MusicScaleScoreCriteria mssc:msc.get()) {
            result.min = mssc.getOriginScale() < result.min ? mssc.getOriginScale() : result.min;
            result.max = mssc.getOriginScale() > result.max ? mssc.getOriginScale() : result.max;
        }
        return result;
    }

    /**
     * convert standard hz to showing hz
     * @param msc
     */
    private void correctionMusicScoreCriteria(MusicScoreCriteria msc) {
        mScaleInterval = getMinAndMaxHz(msc);
        // Centers the song's range in the 36 rows. Example: scales 50..70 span 20, leaving 16
        // spare rows; 50 - 16/2 = 42, so 50 shows at row 8 and 70 at row 28. Integer division
        // drops half rows, and a span over 36 pushes steps outside the lane.
        mRelativeScaleDelta = mScaleInterval.min - (MUSIC_STEP_COUNT-(mScaleInterval.max-mScaleInterval.min))/2;
        for (MusicScaleScoreCriteria item:msc.get()) {
            item.setShowingScale(item.getOriginScale()-mRelativeScaleDelta);
        }
    }
    /***********
     *MusicScoreCriteria correction.end********
     ************/

    /***********
     *PitchListener.begin********
     ************/
    private int pitchDelta;

    public void setPitchDelta(int delta) {
        ULog.out("PitchListener.OnChange:"+delta);
        // Semitone offset subtracted from sampled scales before matching and before display.
        this.pitchDelta = delta;
    }
    /**
     * Returns the row for the float ball. 0 means no voice and stays 0, putting the ball at the
     * bottom. With no step at playTime the scale is folded into 0..35 by modulo 36. With a step,
     * pitch classes mod 12 are compared, so singing an octave off still lands on the step's row.
     */
    private float correctionMicScale(int playTime, float samplingScale) {
        float result = 0;
        if (samplingScale != 0) {
            samplingScale -= pitchDelta;
            MusicScaleScoreCriteria criteria = mScoreCriteria.getByTime(playTime);
            if (criteria == null) {
                result = samplingScale%MUSIC_STEP_COUNT;
            }else {
                int oldStandardScale = criteria.getOriginScale();
                float delta = Math.abs(oldStandardScale%12-samplingScale%12);
                float relativeOldScale = samplingScale >= oldStandardScale ? oldStandardScale + delta : oldStandardScale - delta;
                // Within 1.998, the same band that earns points, the ball sits on the step's row
                // nudged by delta/6 toward the sung pitch. Example: step 60, sung 61, offset 42:
                // delta 1, result 18 + 1/6 ≈ 18.17.
                if (delta <= 1.998f) {
                    float correctionVariation = samplingScale >= oldStandardScale ? delta / 3 / 2 : -delta / 3 / 2;
                    result = oldStandardScale - mRelativeScaleDelta + correctionVariation;
                }else {
                    // Otherwise the ball is placed delta semitones above or below the step.
                    // Example: step 60, sung 65, offset 42: delta 5, result 65 - 42 = 23.
                    result = relativeOldScale-mRelativeScaleDelta;
                }
            }
        }
        return result;
    }
    /***********
     *PitchListener.end********
     ************/

    @Nullable
    public static MusicScoreCriteria readTestFile(Context context,String fileName) {
        // Loads steps from an asset with lines of start, duration and scale; no time correction is
        // applied. An IOException is printed and the steps read so far are returned, while a
        // malformed line throws out of the method.
        MusicScoreCriteria msc = new MusicScoreCriteria();
        BufferedReader br = null;
        try {
            InputStream is = context.getResources().getAssets().open(fileName);
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while((line = br.readLine()) != null) {
                //line format: startTime duration scale
                String[] split = line.split("\\s");
                // End time is start plus the second field. Example: "1000 250 62" gives a step
                // from 1000 to 1250 at scale 62.
                int startTime = Integer.parseInt(split[0]);
                int endTime = startTime + Integer.parseInt(split[1]);
                int scale = Integer.parseInt(split[2]);
                MusicScaleScoreCriteria mssc = new MusicScaleScoreCriteria(startTime,endTime,scale);
                msc.put(mssc);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(br);
        }
        return msc;
    }
    /**
     * parse the score criteria lines
     * @param content
     * @param st
     * @return
     */
    @Nullable
    public static MusicScoreCriteria parse(String content,long st){
        // Parses the same line format into steps, shifting every step by one correction derived
        // from the first line; lines that fail to parse are skipped.
        MusicScoreCriteria msc = new MusicScoreCriteria();
        BufferedReader br;
        try {
            // Default shift of 180 ms, kept when the first line starts 180 ms or more before st.
            int correctionTime = CORRECTION_TIME;
            br = new BufferedReader(new StringReader(content));
            String line = null;
            int i = 0;
            while((line = br.readLine()) != null) {
                i++;
                //line format: startTime duration scale
                String[] split = line.split("\\s");
                try {
                    // Splitting on single whitespace characters means a doubled space yields an
                    // empty field, so that line is skipped.
                    int startTime = Integer.parseInt(split[0]);
                    int endTime = startTime + Integer.parseInt(split[1]);
                    int scale = Integer.parseInt(split[2]);
                    // Only the first line counted sets the shift; i also counts skipped lines, so
                    // a malformed first line leaves the default 180 for all.
                    if (i==1) {
                        //the first step decides the time correction relative to st
                        int t = (int)(st-startTime);
                        // Examples with st 1000: first start 900 gives t 100 and a shift of 150;
                        // first start 1200 gives t -200 and no shift; first start 700 gives t 300
                        // and keeps 180.
                        if (t > 0 && t<CORRECTION_TIME) {
                            correctionTime = t;
                            correctionTime += 50;
                        }else if (t <= 0){
                            correctionTime = 0;
                        }
                        ULog.out("修正时间:"+correctionTime);
                    }
                    MusicScaleScoreCriteria mssc = new MusicScaleScoreCriteria(startTime + correctionTime, endTime + correctionTime, scale);
                    msc.put(mssc);
                }catch (Exception e){
                    continue;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return msc;
    }

    /**
     * calc achievement with user total score and total score
     * @param totalScore
     * @param score
     * @return
     */
    public static ScoreListener.Achievement calcAchievementByScore(float totalScore,float score) {
        ScoreListener.Achievement achievement;
        // Maps the score to tenths of the total, truncated. Example: total 1000 and score 640 give
        // 6, grade A. With total 0 the division gives NaN or Infinity, which cast to 0 or
        // Integer.MAX_VALUE, both NULL.
        int relativeS = (int) (score*1d/(totalScore*1d/10));
        switch (relativeS) {
            case 0:
            case 1:
            case 2:
                achievement = ScoreListener.Achievement.NULL;
                break;
            case 3:
                achievement = ScoreListener.Achievement.D;
                break;
            case 4:
                achievement = ScoreListener.Achievement.C;
                break;
            case 5:
                achievement = ScoreListener.Achievement.B;
                break;
            case 6:
                achievement = ScoreListener.Achievement.A;
                break;
            case 7:
                achievement = ScoreListener.Achievement.S;
                break;
            case 8:
                achievement = ScoreListener.Achievement.SS;
                break;
            case 9:
            case 10:
            case 11:
                achievement = ScoreListener.Achievement.SSS;
                break;
            // Values outside 0..11 fall to NULL.
            default:
            case 12:
                achievement = ScoreListener.Achievement.NULL;
                break;
        }
        return achievement;
    }

    /**
     * return the sentences score info
     * @return
     */
    public String getSentenceScore() {
        // Builds JSON with one entry per lyric sentence holding content, score and index, with 0
        // for lines without a score; attachSentenceScore reads this format back. Returns an empty
        // string without a lyric.
        String result;
        if (mScoreSingleLineRecorder != null &&
                mScoreSingleLineRecorder.mScores != null &&
                mLyric != null &&
                mLyric.getSentences() != null ) {
            StringBuilder sb = new StringBuilder();
            sb.append("{\"sentence\":[");
            for (int i = 0; i < mLyric.getSentences().size(); i++) {
                Sentence sentence = mLyric.getSentences().get(i);
                float score = 0;
                // mScores is keyed by line index, so get(i) is a key lookup.
                if (mScoreSingleLineRecorder.mScores.get(i) != null) {
                    score = mScoreSingleLineRecorder.mScores.get(i);
                }
                sb.append("{");
                sb.append("\"content\":");
                // Double and single quotes are removed from content because it is written without
                // escaping.
                sb.append("\""+sentence.getContent().replace("\"","").replace("'","")+"\",");
                sb.append("\"score\":");
                sb.append(score+",");
                sb.append("\"index\":");
                sb.append(i);
                if (i == mLyric.getSentences().size() - 1) {
                    sb.append("}");
                }else{
                    sb.append("},");
                }
            }
            sb.append("]}");
            result = sb.toString();
        }else {
            result = "";
        }
        return result;
    }

    /***********
     *Convert distance and size.begin********
     ************/
    //get the real width of container
    private int getSuperWidth() {
        // Width and height of GLScoreView itself; inner widgets calling these get the container's
        // size, and both are 0 before layout.
        return getWidth();
    }
    private int getSuperHeight() {
        return getHeight();
    }
    /**
     * height of one scale step
     * @return
     */
    private float getLineWidth() {
        // Pixel height of one row. Example: 360 px tall gives 10 px rows.
        return getSuperHeight()/(float)MUSIC_STEP_COUNT;
    }
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel. Example: density 2.0 turns 1 dp into 2 px and 10 dp into 20
        // px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /***********
     *Convert distance and size.end********
     ************/

    /******listen interface.begin********/
    public DataFetcher getFetcher() {
        return mFetcher;
    }
    public void setFetcher(DataFetcher mFetcher) {
        this.mFetcher = mFetcher;
    }
    public void removeSoundListener(SoundListener listener) {
        mSoundListener.remove(listener);
    }
    public void addSoundListener(SoundListener listener) {
        mSoundListener.add(listener);
    }
    public void removeScoreListener(ScoreListener listener) {
        mScoreListener.remove(listener);
    }
    public void addScoreListener(ScoreListener listener) {
        mScoreListener.add(listener);
    }
    /******listen interface.end********/

    /**
     * return the line scores joined by commas
     * @return
     */
    public String getScoreDesc() {
        String result;
        if (mScoreSingleLineRecorder.getScore() == null) {
            result = "";
        }else {
            Iterator<Float> itr = mScoreSingleLineRecorder.getScore().values().iterator();
            StringBuilder sb = new StringBuilder();
            while(itr.hasNext()) {
                Float next = itr.next();
                sb.append(next + ",");
            }
            result = sb.toString();
        }
        return result;
    }

    /***********
     *Inners.begin********
     ************/
    public interface DataFetcher {
        /**
         * Play time in ms on the same timeline as the steps; polled from both the GL and scoring
         * threads.
         */
        int acquirePlayTime();
        /**
         * Sung scale in the same units as the steps' original scale, with 0 meaning no voice.
         */
        int acquireVoiceScale();
    }
    /**
     * listen music voice's hit and end
     */
    private interface SoundListener {
        /**
         * onSoundData gets the corrected row for the ball; hit and miss mark the start and end of
         * singing on pitch; end follows the song's end, a reset or a seek.
         */
        void onSoundData(int playTime, float scale);
        void onSoundHit(int playTime);
        void onSoundMiss(int playTime);
        void onSoundEnd(int playTime);
    }
    /**
     * Marker for listeners called synchronously on the notifying thread instead of through the UI
     * thread.
     */
    private interface SoundListenerInGLThread extends SoundListener{}
    private interface NotifySoundRunnable {
        void run(SoundListener lisenter);
    }
    private interface NotifyScoreRunnable {
        void run(ScoreListener lisenter);
    }
    /**
     * Called by LineCalculator with the index of the line just left.
     */
    private interface LineChangeListener {
        void onLineOver(int lineIndex);
    }
    /**
     * listen score changing
     */
    public interface ScoreListener {
        /**
         * 一句或者连续几句的成就,似乎是句子成就
         */
        enum SentenceAchievement {
            NULL,BAD,GOOD,GREAT,PERFECT;
        }
        /**
         * 歌曲成就
         */
        enum Achievement {
            SSS(7),SS(6),S(5),A(4),B(3),C(2),D(1),NULL(0);
            /**
             * Orders the grades so calcAchi can recognise an upgrade.
             */
            public int mIndex;
            Achievement(int index) {
                this.mIndex = index;
            }
        }
        /**
         * sumScore is the user's running total and add the points just earned, 0 for refresh
         * notifications.
         */
        void onAddScore(float sumScore,float add);
        /**
         * 歌曲成就,当前得分对总分的比例决定
         * @param level
         */
        void onSongAchievement(Achievement level);

        /**
         * 分句成就,当前行分数决定
         * @param level
         * @param count
         * @param score
         */
        void onSentenceAchievement(SentenceAchievement level,int count,float score);
        /**
         * Sent once when play passes the end of the last line, with the user total and
         * getSentenceScore's JSON.
         */
        void onScoreGG(float sum, String sentenceScore);
    }
    /**
     * records the user's hit intervals,notified directly on the notifying thread
     */
    private class HitRecorder implements SoundListenerInGLThread {
        /**
         * A record is one string "start&&row&&end" with "!!!" appended once closed. Example: a hit
         * at 5000 on row 20 starts as "5000&&20&&"; data at 5100 makes it "5000&&20&&5100"; a miss
         * at 5300 makes it "5000&&20&&5300!!!".
         */
        private static final String END = "!!!";
        private static final String SPLITTER = "&&";
        /**
         * A Vector because the scoring thread writes records while the GL thread copies them.
         */
        private Vector<String> mHitRecordInfo = new Vector<>();
        private void reset() {
            mHitRecordInfo.clear();
        }
        /**
         * Stretches the open record's end to the current time so its bar grows, and drops the
         * oldest record once its end is left of the window, at most one per call; any parse error
         * is swallowed.
         */
        @Override
        public void onSoundData(int playTime, float scale) {
            try {
                String last;
                if (mHitRecordInfo.size() == 0) {
                    last = "";
                }else {
                    last = mHitRecordInfo.get(mHitRecordInfo.size() - 1);
                }
                if (!TextUtils.isEmpty(last)) {
                    StringBuilder lastSb = new StringBuilder(last);
                    if (!lastSb.toString().endsWith("!!!")) {
                        setEnd(lastSb,playTime);
                        mHitRecordInfo.set(mHitRecordInfo.size() - 1,lastSb.toString());
                    }
                    if (getEnd(mHitRecordInfo.get(0)) < playTime - TIME_PLAYED_WIDTH && mHitRecordInfo.size() > 0) {
                        mHitRecordInfo.remove(0);
                    }
                }
            }catch (Exception e) {
            }
        }

        @Override
        public void onSoundHit(int playTime) {
            // A record opens only if a step sounds at that time, and it takes the step's row
            // rather than the sung pitch.
            MusicScaleScoreCriteria mssc = mScoreCriteria.getByTime(playTime);
            if (mssc != null) {
                StringBuilder newSb = new StringBuilder();
                setStart(newSb, playTime);
                setHz(newSb, mssc.getShowingScale());
                mHitRecordInfo.add(newSb.toString());
            }
        }

        /**
         * Sets the last record's end and closes it. A second miss on a closed record moves its
         * end: "5000&&20&&5300!!!" becomes "5000&&20&&5400!!!".
         */
        @Override
        public void onSoundMiss(int playTime) {
            try {
                String last;
                if (mHitRecordInfo.size() == 0) {
                    last = "";
                }else {
                    last = mHitRecordInfo.get(mHitRecordInfo.size() - 1);
                }
                if (!TextUtils.isEmpty(last)) {
                    StringBuilder lastSb = new StringBuilder(last);
                    if (lastSb.length() > 0) {
                        setEnd(lastSb, playTime);
                        close(lastSb);
                        mHitRecordInfo.set(mHitRecordInfo.size() - 1, lastSb.toString());
                    }
                }
            }catch (Exception e) {
            }
        }
        @Override
        public void onSoundEnd(int playTime) {
            // Clears all records, so no bars remain after the song's end, a reset or a seek.
            mHitRecordInfo.clear();
        }
        /**
         * True once an end time is present, closed or not.
         */
        private boolean isRecordEnd(String lastRecord) {
            return !lastRecord.endsWith(SPLITTER) || lastRecord.endsWith(END);
        }
        private void setStart(StringBuilder sb,int playTime) {
            sb.append(String.valueOf(playTime)).append(SPLITTER);
        }
        private void setHz(StringBuilder sb,int hz) {
            sb.append(String.valueOf(hz)).append(SPLITTER);
        }
        /**
         * With no end yet the time is appended; otherwise everything after the last splitter,
         * including a closing "!!!", is replaced.
         */
        private void setEnd(StringBuilder sb,int playTime) {
            if (sb.toString().endsWith(SPLITTER)) {
                sb.append(String.valueOf(playTime));
            }else {
                int replacePos = sb.lastIndexOf(SPLITTER)+SPLITTER.length();
                sb.replace(replacePos,sb.length(), String.valueOf(playTime));
            }
        }
        private void close(StringBuilder sb) {
            sb.append(END);
        }
        private int getStart(String target) {
            return Integer.parseInt(target.split(SPLITTER)[0]);
        }
        private int getHz(String target) {
            return Integer.parseInt(target.split(SPLITTER)[1]);
        }
        private int getEnd(String target) {
            String[] split = target.split(SPLITTER);
            // split drops trailing empty strings, so a record without an end has two parts and
            // yields -1; a closing marker is stripped before parsing.
            return split.length >= 3 && !TextUtils.isEmpty(split[2]) ? Integer.parseInt(split[2].replace(END,"")) : -1;
        }
        private List<String> getRecords() {
            List<String> result = null;
            try {
                // Vector.clone copies under the Vector's lock, so the GL thread iterates a
                // snapshot while the scoring thread keeps writing.
                result = (List<String>) mHitRecordInfo.clone();
            }catch (Exception e) {
            }
            return result;
        }
    }
    /**
     * Runs property animations on one target. Each updateProp cancels the previous set and starts
     * a new AnimatorSet with one ObjectAnimator per property, all in parallel. With the
     * four-argument constructor the helper listens for the set's end, waits showTime ms and runs
     * exitRun. The Handler binds to the Looper of the thread that builds the helper.
     */
    public static class AnimatorHelper extends SimpleAnimatorListener implements Runnable{
        public static final String TYPE_ALPHA = "alpha",TYPE_SCALE_X = "scaleX", TYPE_SCALE_Y = "scaleY",TYPE_ROTATE_X = "rotationX", TYPE_ROTATE_Y = "rotationY",TYPE_ROTATE = "rotation",TYPE_TRANSLATE_X = "translationX",TYPE_TRANSLATE_Y = "translationY";
        private Object target;
        private int showTime,duration;
        private Interpolator interpolator;
        private Runnable exitRun;
        private Animator.AnimatorListener listener;
        private AnimatorSet mAnimatorSet;
        private Handler handler = new Handler();
        private Map<String, ObjectAnimator> mValues = new HashMap<>();
        /**
         * Without showTime the helper never schedules an exit.
         */
        public AnimatorHelper(Object target, int duration) {
            this.target = target;
            this.duration = duration;
        }

        public AnimatorHelper(Object target, int duration, int showTime, Runnable exitRun) {
            this.target = target;
            this.duration = duration;
            this.showTime = showTime;
            this.exitRun = exitRun;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * Registered as a listener only when showTime is above 0.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            handler.postDelayed(this, showTime);
        }

        @Override
        public void run() {
            // The exit runnables here call updateProp, which installs a new set with this helper
            // as listener; removing the listeners afterwards keeps the exit animation's end from
            // scheduling another exit.
            exitRun.run();
            mAnimatorSet.removeAllListeners();
        }

        public AnimatorHelper setAnimatorListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public AnimatorHelper setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public void updateProp(PropHolder... holders) {
            if (holders == null || holders.length == 0) {
                return;
            }

            // Listeners are removed before cancel because cancelling also reports an end, which
            // would otherwise schedule a stale exit.
            if (mAnimatorSet != null) {
                mAnimatorSet.removeAllListeners();
                mAnimatorSet.cancel();
            }
            mAnimatorSet = new AnimatorSet();
            if (listener != null) {
                mAnimatorSet.addListener(listener);
            }
            if (showTime > 0) {
                mAnimatorSet.addListener(this);
            }
            // A pending exit from an earlier showing is dropped, so a new achievement within the
            // showing time restarts the wait.
            handler.removeCallbacks(this);

            // Only properties in this call animate; animators are recreated each call.
            mValues.clear();
            ObjectAnimator oa;
            for (PropHolder holder : holders) {
                // Holders without values get no animator at all.
                if (holder.values == null || holder.values.length == 0) {
                    continue;
                }
                oa = getObjectAnimator(holder.type);
                oa.setRepeatMode(holder.repeatMode);
                oa.setRepeatCount(holder.repeatCount);
                // The first value's class chooses float or int keyframes; boxed getAlpha() values
                // arrive as Float. Other types leave that animator without values.
                Class<?> valueClass = holder.values[0].getClass();
                if (valueClass == float.class || valueClass == Float.class) {
                    float[] value = new float[holder.values.length];
                    for (int i = 0;i < holder.values.length;i++) {
                        value[i] = Float.parseFloat(String.valueOf(holder.values[i]));
                    }
                    oa.setFloatValues(value);
                }else if (valueClass == int.class || valueClass == Integer.class) {
                    int[] value = new int[holder.values.length];
                    for (int i = 0;i < holder.values.length;i++) {
                        value[i] = Integer.parseInt(String.valueOf(holder.values[i]));
                    }
                    oa.setIntValues(value);
                }
            }

            start();
        }
        private void start() {
            List<ObjectAnimator> values = new ArrayList<>();
            Iterator<ObjectAnimator> itr = mValues.values().iterator();
            while(itr.hasNext()) {
                ObjectAnimator next = itr.next();
                values.add(next);
            }
            AnimatorSet.Builder builder = null;
            // The first animator opens the builder with play and the rest join with with, so all
            // start together.
            for(int i = 0;i<values.size();i++) {
                if (i == 0) {
                    builder = mAnimatorSet.play(values.get(0));
                }else {
                    builder.with(values.get(i));
                }
            }
            // setTarget hands the target to every animator in the set.
            mAnimatorSet.setTarget(target);
            mAnimatorSet.setDuration(duration);
            // The set's duration overrides each animator's own; a null interpolator means linear
            // interpolation.
            mAnimatorSet.setInterpolator(interpolator);
            mAnimatorSet.start();
        }
        /**
         * Returns the animator for a property, creating it on first request within a call.
         */
        private ObjectAnimator getObjectAnimator(String propName) {
            ObjectAnimator ani;
            if (!mValues.containsKey(propName)) {
                ani = new ObjectAnimator();
                ani.setPropertyName(propName);
                ani.setDuration(duration);
                mValues.put(propName, ani);
            }
            return mValues.get(propName);
        }

        /**
         * Casts, so it fails for a target that is not a View.
         */
        public View getTarget() {
            return (View)target;
        }

    }
    /**
     * No-op listener base so subclasses override only the callbacks they need.
     */
    public abstract static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }
        @Override
        public void onAnimationEnd(Animator animation) {
        }
        @Override
        public void onAnimationCancel(Animator animation) {

        }
        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
    /**
     * Values are the keyframes, usually from and to, passed as Objects and converted in
     * updateProp.
     */
    public static class PropHolder {
        String type;
        int repeatMode;
        int repeatCount;
        Object[] values;
        public PropHolder(String type, Object ... values) {
            this.type = type;
            // Reverse mode with zero repeats: a single pass unless setRepeatCount is raised.
            this.repeatMode = ValueAnimator.REVERSE;
            this.repeatCount = 0;
            this.values = values;
        }

        public PropHolder setRepeatMode(int repeatMode) {
            this.repeatMode = repeatMode;
            return this;
        }

        public PropHolder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }
    }
    /**
     * Float ball with a fading tail, inside a container moved vertically to follow the sung row;
     * its geometry comes from the enclosing view's size at creation.
     */
    private class FloatBallView extends RelativeLayout implements SoundListener{
        private static final int ID_TAIL_VIEW = 99;
        private int floatBallWidth = 0;
        private int containerWidth = 0;
        private int containerHeight = 0;
        private AnimatorHelper mAnimatorHelper;
        private AnimatorHelper mTailAnimatorHelper;
        public FloatBallView(Context context) {
            super(context);
            setId(ID_FLOATING_BALL_CONTAINER);
            // The ball is four rows tall, the container eight balls tall and four wide. Example: a
            // 1000x360 view gives 10 px rows, a 40 px ball and a 160x320 container.
            floatBallWidth = (int)(getSuperHeight()*1d/MUSIC_STEP_COUNT *4);
            containerHeight = floatBallWidth*8;
            containerWidth = floatBallWidth*4;
            // With the ball right-aligned in the container, its center lands on the time line.
            // Example: 1000 px wide gives 250 - 160 + 20 = 110, so the ball spans 230..270 around
            // 250.
            int initLeft = (int)(getSuperWidth()*1d*TIME_PLAYED_WIDTH/TIME_FULL_WIDTH)-containerWidth+floatBallWidth/2;
            // Starts with the container's center on the bottom edge, which matches what
            // onSoundData computes for scale 0 when the container's layout top is 0.
            int initTop = getSuperHeight()-(int)(containerHeight*1d/2);
            setTranslationX(initLeft);
            setTranslationY(initTop);
            LayoutParams params = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
            setLayoutParams(params);
            createBg();
            createFloatBall();
        }
        /**
         * Tail image fills the container left of the ball (id 1), overlaps half the ball through
         * the negative right margin, and starts fully transparent.
         */
        private void createBg(){
            ImageView tailView = new ImageView(getContext());
            tailView.setId(ID_TAIL_VIEW);
            tailView.setImageResource(R.drawable.bg_tail);
            tailView.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_VERTICAL);
            params.addRule(LEFT_OF,1);
            params.setMargins(0,0,-floatBallWidth/2,0);
            addView(tailView,params);
            tailView.setAlpha(0);
            mTailAnimatorHelper = new AnimatorHelper(tailView,100);
        }

        private void createFloatBall(){
            ImageView floatView = new ImageView(getContext());
            floatView.setId(1);
            floatView.setImageResource(R.drawable.ball);
            LayoutParams params = new RelativeLayout.LayoutParams(floatBallWidth, floatBallWidth);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(CENTER_VERTICAL);
            addView(floatView,params);
            // Moves the whole container in 100 ms animations.
            mAnimatorHelper = new AnimatorHelper(this, 100);
        }
        @Override
        public void onSoundData(int playTime, float scale) {
            // Centers the container on the row for scale, leaving out the half-row shift at 0 and
            // 36. Example: 10 px rows at scale 18 give newTop 180 and centerOffset 155.
            int newTop = (int) ((MUSIC_STEP_COUNT - scale) * getLineWidth());
            float centerOffset;
            centerOffset = scale == 0f || scale == MUSIC_STEP_COUNT ? containerHeight / 2 : containerHeight / 2 - getLineWidth() / 2;
            // Subtracting getTop turns the desired top into a translation relative to the
            // container's layout position.
            float moveDistance = newTop - getTop() - centerOffset;
            // Starting from the current translation lets overlapping updates continue from
            // wherever the last one stopped.
            mAnimatorHelper.updateProp(new PropHolder(TYPE_TRANSLATE_Y, getTranslationY(), moveDistance));
        }
        @Override
        public void onSoundHit(int playTime) {
            // Tail fades in over 100 ms on a hit and out again on a miss.
            mTailAnimatorHelper.updateProp(new PropHolder(TYPE_ALPHA,findViewById(ID_TAIL_VIEW).getAlpha(),1f));
        }
        @Override
        public void onSoundMiss(int playTime) {
            mTailAnimatorHelper.updateProp(new PropHolder(TYPE_ALPHA,findViewById(ID_TAIL_VIEW).getAlpha(),0f));
        }

        @Override
        public void onSoundEnd(int playTime) {
            // Scale 0 sends the ball to the bottom row.
            onSoundData(0, 0);
        }
    }
    /**
     * 1 dp vertical line at a quarter of the width, the x where getVertices puts the current time;
     * its SoundListener callbacks change nothing.
     */
    private class TimeLineView extends View implements SoundListener{
        public TimeLineView(Context context) {
            super(context);
            setId(ID_TIME_LINE);
            setBackgroundColor(COLOR_TIME_LINE);
            LayoutParams params = new RelativeLayout.LayoutParams(dip2px(getContext(),WIDTH_TIME_LINE), LayoutParams.MATCH_PARENT);
            params.addRule(ALIGN_PARENT_LEFT);
            // Example: 1000 px wide gives a 250 px left margin.
            params.setMargins((int)(getSuperWidth()*1d*TIME_PLAYED_WIDTH/TIME_FULL_WIDTH),0,0,0);
            setLayoutParams(params);
        }
        private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this, TIME_FADING_BG);
        @Override
        public void onSoundData(int playTime,float scale) {
        }

        @Override
        public void onSoundHit(int playTime) {
        }
        @Override
        public void onSoundMiss(int playTime) {
        }

        @Override
        public void onSoundEnd(int playTime) {
            onSoundMiss(playTime);
        }
    }
    /**
     * 1 dp border at the bottom; FadingBGView is laid out above it.
     */
    private class BottomLineView extends View {
        public BottomLineView(Context context) {
            super(context);
            setId(ID_BOTTOM_LINE);
            setBackgroundColor(COLOR_TIME_LINE);
            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(getContext(), 1));
            params.addRule(ALIGN_PARENT_BOTTOM);
            setLayoutParams(params);
        }
    }
    /**
     * 1 dp border at the top; FadingBGView is laid out below it.
     */
    private class TopLineView extends View { public TopLineView(Context context) {
        super(context);
        setId(ID_TOP_LINE);
        setBackgroundColor(COLOR_TIME_LINE);
        LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(getContext(), 1));
        params.addRule(ALIGN_PARENT_TOP);
        setLayoutParams(params);
    }
    }
    /**
     * Image tip for a sentence grade: bounces in over 300 ms, stays 2000 ms, then shrinks and
     * fades out.
     */
    private class AchievementTipTextView extends AppCompatImageView implements ScoreListener {
        private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this, TIME_ACHIEVEMENT_FADING, TIME_ACHIEVEMENT_SHOWING, new Runnable() {
            @Override
            public void run() {
                // Clearing the interpolator makes the exit linear rather than bouncing.
                mAnimatorHelper.setInterpolator(null);
                mAnimatorHelper.updateProp(new PropHolder(TYPE_SCALE_X,getScaleX(),0f),
                        new PropHolder(TYPE_SCALE_Y,getScaleY(),0f),
                        new PropHolder(TYPE_ALPHA,getAlpha(),0f));
            }
        });

        public AchievementTipTextView(Context context) {
            super(context);
            setBackgroundResource(R.drawable.perfect);
            setId(ID_ACHIEVEMENT_TIP);
            LayoutParams params = new RelativeLayout.LayoutParams(dip2px(getContext(), 40), dip2px(getContext(), 20));
            params.addRule(RIGHT_OF,ID_TIME_LINE);
            params.addRule(ALIGN_PARENT_TOP);
            params.setMargins(dip2px(getContext(), -10),dip2px(getContext(), -5),0,0);
            setLayoutParams(params);
            setVisibility(INVISIBLE);
            // Width and height are known only after layout; a pivot at the bottom center makes
            // scaling grow upward from the base.
            post(new Runnable() {
                @Override
                public void run() {
                    setPivotX(getWidth() / 2f);
                    setPivotY(getHeight());
                }
            });
        }

        @Override
        public void onAddScore(float sumScore,float add) {

        }

        @Override
        public void onSongAchievement(Achievement level) {

        }

        @Override
        public void onSentenceAchievement(SentenceAchievement level, int count, float score) {
            ULog.out("ScoreSingleLineRecorder.addScore:" + "level=" + level + "   count=" + count + "   score=" + score);
            updateContent(level,count);
        }
        @Override
        public void onScoreGG(float sum, String sentenceScore) {

        }
        private void updateContent(SentenceAchievement level, int count) {
            // BAD, GOOD and any zero count hide the tip, so of the grades calcCombo sends only
            // GREAT and PERFECT are shown; the refresh calls with NULL and count 0 hide it too.
            if (level == SentenceAchievement.BAD || level == SentenceAchievement.GOOD || count == 0) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            switch(level) {
                case PERFECT:
                    setBackgroundResource(R.drawable.perfect);
                    break;
                case GREAT:
                    setBackgroundResource(R.drawable.great);
                    break;
                case GOOD:
                    setBackgroundResource(R.drawable.good);
                    break;
                default:
                    break;
            }
            animing();
        }
        private void animing() {
            // Scales from 0 to 1 with a bounce; the exit starts 2000 ms after this ends.
            mAnimatorHelper.setInterpolator(new BounceInterpolator());
            mAnimatorHelper.updateProp(new PropHolder(TYPE_SCALE_X,0f,1f),
                    new PropHolder(TYPE_SCALE_Y,0f,1f),
                    new PropHolder(TYPE_ALPHA,0f,1f));
        }
    }
    /**
     * Combo multiplier drawn with digit images beside the tip, such as ×12 for twelve lines in a
     * row at one grade.
     */
    private class AchievementTipCountView extends LinearLayout implements ScoreListener {
        /**
         * findViewById on this layout searches only its own children, so id 1 here does not clash
         * with the float ball's id 1.
         */
        private static final int ID_X = 1,ID_TEN_DIGIT = 2,ID_SINGLE_DIGIT = 3;
        private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this, TIME_ACHIEVEMENT_FADING, TIME_ACHIEVEMENT_SHOWING, new Runnable() {
            @Override
            public void run() {
                mAnimatorHelper.setInterpolator(null);
                mAnimatorHelper.updateProp(new PropHolder(TYPE_SCALE_X,getScaleX(),0f),
                        new PropHolder(TYPE_SCALE_Y,getScaleY(),0f),
                        new PropHolder(TYPE_ALPHA,getAlpha(),0f));
            }
        });

        public AchievementTipCountView(Context context) {
            super(context);
            addView(createX());
            addView(createCount(ID_TEN_DIGIT));
            addView(createCount(ID_SINGLE_DIGIT));

            setId(ID_ACHIEVEMENT_COUNT_CONTAINNER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RIGHT_OF,ID_ACHIEVEMENT_TIP);
            params.addRule(ALIGN_BOTTOM,ID_ACHIEVEMENT_TIP);
            params.setMargins(dip2px(getContext(), 5),dip2px(getContext(), -5),0,0);
            setLayoutParams(params);
            setVisibility(INVISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    setPivotX(getWidth() / 2f);
                    setPivotY(getHeight());
                }
            });
        }
        private View createX() {
            ImageView ivX = new ImageView(getContext());
            ivX.setId(ID_X);
            ivX.setLayoutParams(new RelativeLayout.LayoutParams(dip2px(getContext(), 10), dip2px(getContext(), 10)));
            ivX.setImageResource(R.drawable.numx);
            return ivX;
        }
        private View createCount(int number) {
            ImageView ivNum = new ImageView(getContext());
            ivNum.setId(number);
            ivNum.setLayoutParams(new RelativeLayout.LayoutParams(dip2px(getContext(), 10), dip2px(getContext(), 10)));
            ivNum.setImageResource(R.drawable.num2);
            return ivNum;
        }
        @Override
        public void onAddScore(float sumScore,float add) {

        }

        @Override
        public void onSongAchievement(Achievement level) {

        }

        @Override
        public void onSentenceAchievement(SentenceAchievement level, int count, float score) {
            // BAD and GOOD hide the counter; the NULL refresh keeps the container visible but its
            // count 0 hides every digit.
            if (level == SentenceAchievement.BAD || level == SentenceAchievement.GOOD) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            updateContent(count);
        }
        @Override
        public void onScoreGG(float sum, String sentenceScore) {

        }

        private ImageView getChildById(int id) {
            return (ImageView)findViewById(id);
        }
        private void updateContent(int count) {
            // A count of 1, the first line at a grade, shows no multiplier.
            if (count <= 1) {
                getChildById(ID_X).setVisibility(GONE);
                getChildById(ID_TEN_DIGIT).setVisibility(GONE);
                getChildById(ID_SINGLE_DIGIT).setVisibility(GONE);
                return;
            }
            getChildById(ID_X).setVisibility(VISIBLE);
            // Example: 7 shows × and 7; 23 shows ×, 2 and 3 through the tens and units helpers.
            if (count <= 9) {
                getChildById(ID_TEN_DIGIT).setVisibility(GONE);
                getChildById(ID_SINGLE_DIGIT).setVisibility(VISIBLE);
                getChildById(ID_SINGLE_DIGIT).setImageResource(getResIdByNumber(count));
                animing(count);
            } else {
                getChildById(ID_TEN_DIGIT).setVisibility(VISIBLE);
                getChildById(ID_SINGLE_DIGIT).setVisibility(VISIBLE);
                getChildById(ID_TEN_DIGIT).setImageResource(getResIdByNumber(getTenDigitNumber(count)));
                getChildById(ID_SINGLE_DIGIT).setImageResource(getResIdByNumber(getSingleDigitNumber(count)));
                animing(count);
            }
        }
        /**
         * Reached only with count above 1, so the target scale is 1.5.
         */
        private void animing(int count) {
            mAnimatorHelper.setInterpolator(new BounceInterpolator());
            mAnimatorHelper.updateProp(new PropHolder(TYPE_SCALE_X,0f,count > 1 ? 1.5f : 1f),
                    new PropHolder(TYPE_SCALE_Y,0f,count > 1 ? 1.5f : 1f),
                    new PropHolder(TYPE_ALPHA,0f,1f));
        }
        private int getResIdByNumber(int number) {
            int result;
            switch (number) {
                case 0:
                    result = R.drawable.num0;
                    break;
                case 1:
                    result = R.drawable.num1;
                    break;
                case 2:
                    result = R.drawable.num2;
                    break;
                case 3:
                    result = R.drawable.num3;
                    break;
                case 4:
                    result = R.drawable.num4;
                    break;
                case 5:
                    result = R.drawable.num5;
                    break;
                case 6:
                    result = R.drawable.num6;
                    break;
                case 7:
                    result = R.drawable.num7;
                    break;
                case 8:
                    result = R.drawable.num8;
                    break;
                case 9:
                    result = R.drawable.num9;
                    break;
                // Only single digits have images; anything else yields -1.
                default:
                    result = -1;
                    break;
            }
            return result;
        }
        private short getTenDigitNumber(int count) {
            return (short)(count/10);
        }
        private short getSingleDigitNumber(int count) {
            return (short)(count%10);
        }
    }
    /**
     * Red "+N" text for the points of the last finished line: fades in, then fades out 2000 ms
     * after the fade-in ends; its SoundListener methods do nothing.
     */
    private class AchievementScoreView extends AppCompatTextView implements ScoreListener,SoundListener {
        private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this, TIME_ACHIEVEMENT_FADING, TIME_ACHIEVEMENT_SHOWING, new Runnable() {
            @Override
            public void run() {
                mAnimatorHelper.updateProp(new PropHolder(TYPE_ALPHA,getAlpha(),0f));
            }
        });

        public AchievementScoreView(Context context) {
            super(context);
            setText("+81");
            setTextSize(12f);
            setId(ID_ACHIEVEMENT_SCORE_NUMBER);
            setTextColor(Color.argb(0xff,255,75,94));
            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RIGHT_OF,ID_TIME_LINE);
            params.addRule(BELOW,ID_ACHIEVEMENT_TIP);
            setLayoutParams(params);
            // Alpha 0 hides the initial text until the first score arrives.
            setAlpha(0);
        }

        @Override
        public void onAddScore(float sumScore,float add) {

        }
        @Override
        public void onScoreGG(float sum, String sentenceScore) {

        }
        @Override
        public void onSongAchievement(Achievement level) {

        }

        @Override
        public void onSentenceAchievement(SentenceAchievement level, int count, float score) {
            // -1 marks the refresh notifications from reset, seekTo and attachData, which leave
            // the text alone.
            if (score != -1f) {
                // Truncates: 87.9 shows "+87".
                setText("+" + (int) score);
                mAnimatorHelper.updateProp(new PropHolder(TYPE_ALPHA, getAlpha(), 1f));
            }
        }

        @Override
        public void onSoundData(int playTime, float scale) {
        }

        @Override
        public void onSoundHit(int playTime) {
        }
        @Override
        public void onSoundMiss(int playTime) {
        }
        @Override
        public void onSoundEnd(int playTime) {
        }
    }
    /**
     * Highlight over the played quarter between the border lines: fades in over 300 ms on a hit
     * and out on a miss or end.
     */
    private class FadingBGView extends AppCompatImageView implements SoundListener {
        private AnimatorHelper mAnimatorHelper = new AnimatorHelper(this, TIME_FADING_BG);
        public FadingBGView(Context context) {
            super(context);
            setId(ID_FADING_BG);
            setImageResource(R.drawable.bg_hit);
            // Example: 1000 px wide gives a 250 px highlight.
            int width = (int) (getSuperWidth() * 1d * TIME_PLAYED_WIDTH / TIME_FULL_WIDTH);
            LayoutParams params = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
            params.addRule(ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
            params.addRule(BELOW, ID_TOP_LINE);
            params.addRule(ABOVE, ID_BOTTOM_LINE);
            setLayoutParams(params);
            setScaleType(ImageView.ScaleType.FIT_XY);
            setAlpha(0);
        }

        @Override
        public void onSoundData(int playTime,float scale) {
        }

        @Override
        public void onSoundHit(int playTime) {
            mAnimatorHelper.updateProp(new PropHolder(TYPE_ALPHA, getAlpha(), 1f));
        }
        @Override
        public void onSoundMiss(int playTime) {
            mAnimatorHelper.updateProp(new PropHolder(TYPE_ALPHA, getAlpha(), 0f));
        }
        @Override
        public void onSoundEnd(int playTime) {
            onSoundMiss(playTime);
        }
    }

    /**
     * Per-line score book: line index to points, each line capped at 100, against a total of 100
     * per scorable line. It also tracks the combo grade and streak and the last song grade.
     * Methods that change scores are synchronized because the scoring thread writes while UI
     * callbacks read.
     */
    private class ScoreSingleLineRecorder {
        /**
         * Insertion order is kept, which fixes the order of getScoreDesc's output.
         */
        private Map<Integer,Float> mScores = new LinkedHashMap<>();
        /**
         * The invite JSON, kept so reset can restore the other part's scores.
         */
        private String sentenceJson;
        /**
         * Grade of the previous finished line; count is how many lines in a row reached it.
         */
        private int preLevel = 0;
        private int count = 0;
        /**
         * Last song grade, compared by mIndex so only upgrades are announced.
         */
        private ScoreListener.Achievement currAchi = ScoreListener.Achievement.NULL;

        /**
         * Only in invite mode: reads the JSON produced by getSentenceScore and keeps the scores of
         * LEFT lines, the other part, so they count in the total; other lines start empty for this
         * singer. A parse error stops the loop, keeping entries read so far.
         */
        private void attachSentenceScore(String sentenceScore) {
            if (mLineCalculator.isInvite) {
                ULog.out("合唱去杂:" + sentenceScore);
                if (!TextUtils.isEmpty(sentenceScore)) {
                    this.sentenceJson = sentenceScore;
                    try {
                        JSONArray sentences = new JSONObject(sentenceScore).getJSONArray("sentence");
                        for(int i=0;i<sentences.length();i++) {
                            JSONObject sentence = sentences.getJSONObject(i);
                            float score = (float)sentence.optDouble("score",0);
                            String content = sentence.optString("content");
                            int index = sentence.optInt("index");
                            // index must be valid for the current lyric; an out-of-range index
                            // ends parsing through the catch.
                            if (mLyric.getSentences().get(index).getPosition() == Sentence.Position.LEFT) {
                                mScores.put(index, score);
                                ULog.out("合唱去杂:" + "line:" + i + ":" + content + "+++++++++++++++++++++++++++" + score);
                            }else {
                                ULog.out("合唱去杂:" + "line:" + i + ":" + content +"---------------------------"+ score);
                            }
                        }
                        ULog.out("合唱去杂,新总分:" + getUserScore());
                        ULog.out("合唱去杂.mLyric.sentence:" + mLyric.getSentences().toString());
                        for (Map.Entry<Integer,Float> item:mScores.entrySet()) {
                            ULog.out("合唱去杂:" +String.valueOf(item.getKey())+ "===============================================" + String.valueOf(item.getValue()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private synchronized void seekTo(int playTime) {
            // moveLine finds the line containing playTime and may fire line-over and end
            // notifications as a side effect.
            int line = mLineCalculator.moveLine(playTime);
            ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!line:"+line);
            Iterator<Map.Entry<Integer, Float>> iterator = mScores.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Float> next = iterator.next();
                Integer key = next.getKey();
                if (key >= line && mLineCalculator.getPostByLine(key) == Sentence.Position.RIGHT) {
                    iterator.remove();
                    ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!移除line:"+key);
                }
            }
            ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!aaa:"+mScores);
            // The recomputed sum is only logged.
            float mUserScore = 0;
            for (Float score:mScores.values()) {
                mUserScore += score;
            }
            ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!新总分:"+mUserScore);
            // Resetting the grade lets calcAchi announce the current grade again.
            currAchi = ScoreListener.Achievement.NULL;
            calcAchi();
        }

        private synchronized void reset() {
            mScores.clear();
            // Re-adds the other part's scores after the clear; zeroing mTotalScore forces a
            // recount on the next getTotalScore.
            attachSentenceScore(sentenceJson);
            currAchi = ScoreListener.Achievement.NULL;
            mTotalScore = 0;
            preLevel = 0;
            count = 0;
        }

        public Map<Integer, Float> getScore() {
            return mScores;
        }

        private float mTotalScore = 0;
        private synchronized void addScore(int line,float score) {
            ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!加分:"+line+"----"+score);
            float oldScore = 0;
            if (mScores.get(line) != null) {
                oldScore = mScores.get(line);
            }
            // Capped at 100 per line. Example: 95 + 8 stores 100, and that path skips calcAchi.
            if (oldScore + score > 100) {
                mScores.put(line,100f);
            }else {
                mScores.put(line, oldScore + score);

                calcAchi();
            }
        }

        private void calcAchi() {
            final ScoreListener.Achievement achievement = calcAchievementByScore(getTotalScore(), getUserScore());
            // Only an upgrade is announced, but currAchi always follows the latest grade, so a
            // drop followed by a rise is announced again.
            if (achievement.mIndex > currAchi.mIndex) {
                notifyScoreListeners(new NotifyScoreRunnable() {
                    @Override
                    public void run(ScoreListener lisenter) {
                        lisenter.onSongAchievement(achievement);
                    }
                });
            }
            currAchi = achievement;
        }

        /**
         * 计算连续句子成就
         * @param line
         */
        private synchronized void calcCombo(int line) {
            ULog.out("calcCombo.line="+line+"---linesScore.size()="+mScores.size());
            // Lines without a score entry are skipped and leave the streak unchanged.
            if (mScores.size() !=0 && mScores.get(line) != null) {
                float preLineScore = mScores.get(line);
                if (preLineScore > 100) {
                    preLineScore = 100;
                }
                final float fPreScore = preLineScore;
                final int fLevel = score2level(preLineScore);
                // The same grade as the previous line extends the streak; a new grade restarts it
                // at 1. Example: lines scoring 92, 95 and 85 give PERFECT×1, PERFECT×2, GREAT×1.
                count = fLevel != preLevel ? 1 : count + 1;
                final int fCount = count;
                preLevel = fLevel;
                // Level 0 arises only from scores outside the bands and sends nothing.
                if (fLevel > 0) {
                    notifyScoreListeners(new NotifyScoreRunnable() {
                        @Override
                        public void run(ScoreListener lisenter) {
                            lisenter.onSentenceAchievement(level2achivenment(fLevel), fCount, fPreScore);
                        }
                    });
                }
            }
        }

        /**
         * map a line score to its level
         * @param score
         * @return
         */
        private int score2level(float score) {
            int achievement = 0;
            // Bands by tens: 0-39 level 1, 40-79 level 2, 80-89 level 3, 90-109 level 4, anything
            // else 0. Example: 76.5 gives 7, level 2.
            int relativeS = (int)(score/10);
            Log.i("xinjun","score:"+score+"---------------------------relativeS:"+relativeS);
            switch (relativeS) {
                case 0:
                case 1:
                case 2:
                case 3:
                    achievement = 1;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    achievement = 2;
                    break;
                case 8:
                    achievement = 3;
                    break;
                case 9:
                case 10:
                    achievement = 4;
                    break;
            }
            return achievement;
        }

        /**
         * map a level to its sentence achievement
         * @param level
         * @return
         */
        private ScoreListener.SentenceAchievement level2achivenment(int level) {
            // Levels 1 to 4 map to BAD, GOOD, GREAT and PERFECT; any other level to NULL.
            ScoreListener.SentenceAchievement sentenceAchievement = ScoreListener.SentenceAchievement.NULL;
            switch (level) {
                case 0:
                    break;
                case 1:
                    sentenceAchievement = ScoreListener.SentenceAchievement.BAD;
                    break;
                case 2:
                    sentenceAchievement = ScoreListener.SentenceAchievement.GOOD;
                    break;
                case 3:
                    sentenceAchievement = ScoreListener.SentenceAchievement.GREAT;
                    break;
                case 4:
                    sentenceAchievement = ScoreListener.SentenceAchievement.PERFECT;
                    break;
            }
            return sentenceAchievement;
        }
        public synchronized float getUserScore() {
            float userscore = 0;
            Collection<Float> values = mScores.values();
            for (float score : values) {
                userscore += score;
            }
            // Example: a total of 1200 with kept and earned scores summing 1250 reports 1200.
            if (userscore > getTotalScore()) {//去除合唱杂音时过度修正
                userscore = getTotalScore();
            }
            return userscore;
        }

        /**
         * Computed once and cached in mTotalScore; a result of 0 is not cached and is recomputed
         * on each call. Without a lyric it is 0.
         */
        public float getTotalScore() {
            float total = 0;
            if (mLyric != null) {
                if (mTotalScore != 0) {
                    total = mTotalScore;
                } else {
                    int hasScoreLineCount = 0;
                    ULog.out("TotalScore.size----" + mLyric.getSentences().size());
                    for (Sentence sentence : mLyric.getSentences()) {
                        int startTime = (int) sentence.getTimeStart();
                        int endTime = (int) sentence.getLastWord().getTimeBegin();
                        int delta = endTime - startTime;
                        List<MusicScaleScoreCriteria> results = mScoreCriteria.getByTimeInterval(startTime, endTime);
                        ULog.out("TotalScore.aaa----" + sentence.getContent());
                        ULog.out("TotalScore.bbb----" + results.size());
                        // A sentence counts if the span from its start to its last word's start is
                        // under 500 ms, if any step overlaps that span, or if its content starts
                        // with "Para". Example: 12 sentences of which 10 count give 1000.
                        if (delta < 500 || results.size() > 0 || sentence.getContent().startsWith("Para")) {
                            hasScoreLineCount++;
                        }
                    }
                    mTotalScore = hasScoreLineCount * 100;
                    ULog.out("TotalScore.mTotalScore----" + mTotalScore);
                    total = mTotalScore;
                }
            }
            return total;
        }
    }

    /**
     * calc whether its next line is coming when scores calculating
     */
    private class LineCalculator {
        /**
         * Line windows built from the lyric by calcLineOver, keyed by line index.
         */
        private Map<Integer,LineInfo> lineInfos = new HashMap<>();
        /**
         * Index of the line seen last, so changes can be reported as line-over events.
         */
        private int lastLine = 0;
        /**
         * In invite mode each sentence's position decides whose line it is; otherwise every line
         * belongs to this singer.
         */
        private boolean isInvite;

        private int moveLine(int playTime) {
            for (int i=0;i<lineInfos.size();i++) {
                LineInfo over = lineInfos.get(i);
                if (playTime < over.endTime) {
                    if (lastLine != i && listener != null) {
                        // lastLine equals the line count after the song's end, so it is clamped to
                        // the last line when play moves back.
                        listener.onLineOver(lastLine>=lineInfos.size()?lineInfos.size()-1:lastLine);
                    }
                    lastLine = i;
                    return i;
                }
            }
            int moveLine = lineInfos.size();
            // Past the last window the last line is reported and onScoreGG posted once; lastLine
            // then equals the count, which blocks repeats. The returned index stays the last
            // line's.
            if (lastLine != moveLine && playTime>lineInfos.get(lineInfos.size()-1).endTime) {
                if (listener != null) {
                    listener.onLineOver(lastLine);
                    GLScoreView.this.notifyScoreListeners(new NotifyScoreRunnable() {
                        @Override
                        public void run(ScoreListener lisenter) {
                            lisenter.onScoreGG(mScoreSingleLineRecorder.getUserScore(), getSentenceScore());
                        }
                    });
                }
                lastLine = moveLine;
            }
            return moveLine-1;
        }
        private Sentence.Position getPostByLine(int line) {
            ULog.out("getPostByLine:"+line + "---" + (!isInvite ? "RIGHT" :"LEFT"));
            // Without invite every line is RIGHT, the position that earns points.
            return !isInvite ? Sentence.Position.RIGHT : mLyric.getSentences().get(line).getPosition();
        }

        private float getPerSamplingScoreByLine(int line){
            float perScore = 0f;
            try {
                // A missing index, such as -1, lands in the catch and yields 0.
                perScore = lineInfos.get(line).perSamplingScore;
            }catch (Exception e) {
            }
            return perScore;
        }
        private LineChangeListener listener;
        public LineChangeListener getListener() {
            return listener;
        }

        public void setListener(LineChangeListener listener) {
            this.listener = listener;
        }
        /**
         * Must run after mLyric and mScoreCriteria are set, as attachData ensures; it ends by
         * rewinding the criteria cursor.
         */
        public void calcLineOver() {
            LineInfo lineInfo;
            for (int i=0;i<mLyric.getSentences().size();i++) {
                lineInfo = new LineInfo();
                lineInfo.line = i;
                Sentence currS = mLyric.getSentences().get(i), nextS = i ==  mLyric.getSentences().size() -1 ? null : mLyric.getSentences().get(i+1);
                // A line ends one second after its last word starts, or earlier if the next
                // sentence starts first. Example: last word at 12000 and next sentence at 12500
                // end the line at 12500; a next start of 14000 ends it at 13000.
                final long deltaMillis = 1000, currLastTime = currS.getLastWord().getTimeBegin() + deltaMillis;
                lineInfo.startTime = currS.getTimeStart();
                if (nextS != null) {
                    lineInfo.endTime = Math.min(currLastTime, nextS.getTimeStart());
                }else {
                    lineInfo.endTime = currLastTime;
                }
                // Points per millisecond of step time in the line; with calcScore's factor of 1.5,
                // matching about two thirds of a line's step time reaches the 100 cap.
                lineInfo.perSamplingScore = calcPerMilliSecondScoreByLine((int) lineInfo.startTime, (int) lineInfo.endTime);
                lineInfos.put(i,lineInfo);
            }
            mScoreCriteria.reset();
        }
        private float calcPerMilliSecondScoreByLine(int st,int et) {
            int timeTotal = 0;
            MusicScaleScoreCriteria criteria;
            List<MusicScaleScoreCriteria> byTime = mScoreCriteria.getByTimeInterval(st, et);
            for (int i = 0; i < byTime.size(); i++) {
                criteria = byTime.get(i);
                timeTotal += criteria.endTime - criteria.startTime;
            }
            // Example: steps overlapping the line totalling 4000 ms give 0.025. A line with no
            // steps divides by zero, which for floats yields Infinity.
            return 100/(float)timeTotal;
        }

        /**
         * One lyric line's window in ms and its points per millisecond.
         */
        public class LineInfo {
            public int line;
            public long startTime;
            public long endTime;
            public float perSamplingScore;

            @Override
            public String toString() {
                return "LineInfo{" +
                        "line=" + line +
                        ", endTime=" + endTime +
                        '}';
            }
        }
    }

    /**
     * score calculator
     */
    private class ScoreCalculator implements Runnable, LineChangeListener {
        /**
         * Play time of the last scored sample; the next interval is measured from it.
         */
        private int preCalcTime = 0;
        /**
         * Step of the previous sample, used to detect a step change while on pitch.
         */
        private MusicScaleScoreCriteria preCriteria;
        /**
         * volatile so stopSelf called from the UI thread is seen by the loop.
         */
        private volatile boolean mScoreThreadStopped = false;
        /**
         * Whether the singer was on pitch at the previous sample; hit and miss fire only when it
         * flips.
         */
        private boolean preHit;
        /**
         * -1 while no seek is pending.
         */
        private int seekTime = -1;
        /**
         * Samples before playTime are ignored until the player catches up.
         */
        private void seekTo(int playTime) {
            seekTime = playTime;
            preCalcTime = playTime;
        }
        private void stopSelf() {
            mScoreThreadStopped = true;
        }
        @Override
        public void run() {
            // Rewinds the shared cursor so lookups start from the first step.
            if (mScoreCriteria != null) {
                mScoreCriteria.reset();
            }
            // The GL surface draws every frame while scoring runs; reset and seekTo set it back to
            // on-request drawing.
            mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            // Clears a previous end so onDrawFrame draws the lane again.
            mEnd = false;
            // Polls without waiting while fetcher or criteria is missing, sleeps 50 ms while under
            // 100 ms of play time has passed, and exits on stopSelf or past the song's end.
            while (!mScoreThreadStopped) {
                if (mFetcher == null || mScoreCriteria == null) continue;
                int playTime = mFetcher.acquirePlayTime();
                // Samples earlier than a pending seek are skipped; the first sample at or after it
                // clears the seek.
                if (seekTime != -1 && playTime < seekTime) {
                    preCalcTime = playTime;
                    continue;
                }else {
                    seekTime = -1;
                }
                // Stops 1000 ms after the last step's end, shortly before toEnd's 1064 ms.
                if (playTime > mScoreCriteria.getLast().endTime + TIME_FULL_WIDTH / 4) {
                    break;
                }
                final int samplingInterval = playTime - preCalcTime;
                // A negative interval after the player moves back also counts as a delay, so the
                // loop waits until play time passes preCalcTime by 100 ms.
                boolean timeDelay = samplingInterval < TIME_SCORE_SAMPLING;
                if (timeDelay) {
                    SystemClock.sleep(50);
                    continue;
                }
                // Advances the line first so a finished line's combo is reported before this
                // sample scores.
                mLineCalculator.moveLine(playTime);
                // The interval weights the points: a 130 ms interval earns more than a 100 ms one.
                onCalcScore(playTime,samplingInterval);
                preCalcTime = playTime;
            }
        }
        private void onCalcScore(final int playTime,final int samplingInterval) {
            // Nothing happens before the first step starts, not even ball movement.
            if (playTime > mScoreCriteria.getFirst().startTime) {
                // The raw scale is used for scoring, the corrected one only for the ball.
                final float micSound = mFetcher.acquireVoiceScale();
                MusicScaleScoreCriteria criteria = mScoreCriteria.getByTime(playTime);
                final float correctionMicSound = correctionMicScale(playTime, micSound);
                notifySoundListeners(new NotifySoundRunnable() {
                    @Override
                    public void run(SoundListener l) {
                        l.onSoundData(playTime, correctionMicSound);
                    }
                });
                // In a gap between steps an ongoing hit ends.
                if (criteria == null) {
                    if (preHit) {
                        notifySoundListeners(new NotifySoundRunnable() {
                            @Override
                            public void run(SoundListener l) {
                                l.onSoundMiss(playTime);
                            }
                        });
                        preHit = false;
                    }
                    return;
                }
                if (preHit) {
                    if (criteria != preCriteria) {
                        notifySoundListeners(new NotifySoundRunnable() {
                            @Override
                            public void run(SoundListener l) {
                                // Example for HitRecorder, which runs synchronously: a previous
                                // step at another scale ending at 8000 and a new step at 8100 end
                                // the bar at 8000; the same scale ends it at the current time; no
                                // previous step gives 0.
                                l.onSoundMiss(preCriteria == null ? 0 : preCriteria.originScale == criteria.originScale ? playTime : preCriteria.endTime);
                            }
                        });
                        preHit = false;
                    }
                }
                preCriteria = criteria;
                // Zero points close a hit and positive points open one; points are computed on
                // lines not scored for this singer too, so hits show there as well.
                float score = calcScore(playTime,criteria, samplingInterval, micSound);
                if (score == 0) {
                    if (preHit) {
                        preHit = false;
                        notifySoundListeners(new NotifySoundRunnable() {
                            @Override
                            public void run(SoundListener l) {
                                l.onSoundMiss(playTime);
                            }
                        });
                    }
                }else {
                    if (!preHit) {
                        preHit = true;
                        notifySoundListeners(new NotifySoundRunnable() {
                            @Override
                            public void run(SoundListener l) {
                                l.onSoundHit(playTime);
                            }
                        });
                    }
                }
            }
        }
        private float calcScore(int playTime,MusicScaleScoreCriteria criteria,int samplingInterval,float samplingScale) {
            // Compares pitch classes so octave errors do not matter. Example: step 62 and sung
            // 73.5 give |2 - 1.5| = 0.5; sung 66 gives 4 and scores 0.
            float delta = Math.abs(criteria.getOriginScale()%12 - (samplingScale-pitchDelta)%12);
            // Also reports line changes, like the call in the loop.
            int currLine = GLScoreView.this.mLineCalculator.moveLine(playTime);
            double perSamplingScore = GLScoreView.this.mLineCalculator.getPerSamplingScoreByLine(currLine);
            // Example: 0.025 points per ms and a 100 ms interval give 100 × 0.025 × 1.5 = 3.75.
            final float fullScore = (float) (samplingInterval * perSamplingScore)*1.5f;
            float score;
            // Distances under 3 × SCORE_PRICISION = 1.998 all earn the full amount; anything
            // farther earns 0.
            if (delta < SCORE_PRICISION) {
                score = fullScore;
            }else if (delta < 2*SCORE_PRICISION) {
                score = fullScore * 1;
            }else if (delta < 3*SCORE_PRICISION) {
                score = fullScore * 1;
            }else {
                score = 0;
            }
            // No voice never scores.
            if (samplingScale == 0) {
                score = 0;
            }
            final float fscore = score;
            // Only lines belonging to this singer add to the recorder and notify; addScore caps
            // each line at 100.
            if (score > 0 && GLScoreView.this.mLineCalculator.getPostByLine(currLine) == Sentence.Position.RIGHT) {
                mScoreSingleLineRecorder.addScore(currLine, score);
                notifyScoreListeners(new NotifyScoreRunnable() {
                    @Override
                    public void run(ScoreListener l) {
                        l.onAddScore(mScoreSingleLineRecorder.getUserScore(), fscore);
                    }
                });
            }
            return score;
        }
        @Override
        public void onLineOver(int lineIndex) {
            // Combo grades are computed only for this singer's lines with a positive rate.
            if (mLineCalculator.getPostByLine(lineIndex) == Sentence.Position.RIGHT && mLineCalculator.getPerSamplingScoreByLine(lineIndex) > 0) {
                mScoreSingleLineRecorder.calcCombo(lineIndex);
            }
        }
    }
    /**
     * Steps with a cursor that the GL and scoring threads both move under this object's lock. The
     * cursor moves only forward except on reset or a time before 0 or past the last step, so
     * lookups rely on steps added in time order; parse adds them in file order.
     */
    public static class MusicScoreCriteria {
        private List<MusicScaleScoreCriteria> datas = new ArrayList<>();
        private int mCursor = 0;

        private synchronized void reset() {
            mCursor = 0;
        }
        public void put(MusicScaleScoreCriteria msc) {
            datas.add(msc);
        }

        private MusicScaleScoreCriteria getByPos(int pos){
            return invalid() ? null : datas.get(pos);
        }

        private boolean invalid() {
            return datas == null || datas.size() == 0;
        }

        public MusicScaleScoreCriteria getLast(){
            return getByPos(datas.size()-1);
        }

        /**
         * Advances the cursor to the first step whose end is at or after playTime and never moves
         * it back. Example: ends 1000, 2000 and 3000 with cursor 0 and playTime 2500 give cursor
         * 2.
         */
        private void moveCursor(int playTime){
            // Negative times rewind to the first step and times past the last end jump to the last
            // step.
            if (playTime < 0) {
                mCursor = 0;
                return;
            }else if (playTime > datas.get(datas.size()-1).endTime) {
                mCursor = datas.size()-1;
                return;
            }
            MusicScaleScoreCriteria currData = datas.get(mCursor);
            if (playTime > currData.endTime) {
                do{
                    currData = datas.get(++mCursor);
                }
                while (mCursor <= datas.size()-1 && playTime > currData.endTime);
            }
        }

        private MusicScaleScoreCriteria getFirst(){
            return getByPos(0);
        }

        /**
         * Returns steps overlapping the window. The forward pass runs from the cursor until a step
         * starts after the window; the backward pass recovers earlier steps, needed because the
         * scoring thread may already have moved the shared cursor past the window's start.
         */
        private synchronized List<MusicScaleScoreCriteria> getByTime(int startTime,int endTime) {
            if (invalid()) {
                return null;
            }
            moveCursor(startTime);
            MusicScaleScoreCriteria item;
            List<MusicScaleScoreCriteria> results = new ArrayList<>();
            for(int i=mCursor;i < datas.size();i++) {
                item = datas.get(i);
                if (item.startTime > endTime) {
                    break;
                }
                if (item.startTime < endTime && item.endTime > startTime) {
                    results.add(item);
                }
            }
            for(int i=mCursor;i >= 0;i--) {
                item = datas.get(i);
                if (item.endTime < startTime) {
                    break;
                }
                if (item.startTime < endTime && item.endTime > startTime) {
                    results.add(item);
                }
            }
            return results;
        }
        /**
         * The step sounding at currTime, ends inclusive, or null in a gap or when the cursor is
         * already past that step.
         */
        public synchronized MusicScaleScoreCriteria getByTime(int currTime) {
            if (invalid()) {
                return null;
            }
            moveCursor(currTime);
            return currTime >= datas.get(mCursor).startTime && currTime <= datas.get(mCursor).endTime ? datas.get(mCursor) : null;
        }

        /**
         * Linear scan that neither reads nor moves the cursor; unlike the int version it is not
         * synchronized.
         */
        public MusicScaleScoreCriteria getByTime(float currTime) {
            for (MusicScaleScoreCriteria criteria:this.datas) {
                if (currTime >= criteria.startTime && currTime <= criteria.endTime) {
                    return criteria;
                }
            }
            return null;
        }

        /**
         * Linear scan without the cursor; touching ends count. Example: window 1000..2000 includes
         * a step 2000..2500 but not 500..999.
         */
        public List<MusicScaleScoreCriteria> getByTimeInterval(int startTime,int endTime) {
            List<MusicScaleScoreCriteria> results = new ArrayList<>();
            if (invalid()) {
                return results;
            }
            for (MusicScaleScoreCriteria criteria:this.datas) {
                if (isCross(startTime, endTime, criteria.startTime, criteria.endTime)) {
                    results.add(criteria);
                }
            }
            return results;
        }

        /**
         * False only when b lies wholly before or wholly after a.
         */
        private boolean isCross(int a1,int a2,int b1,int b2) {
            return !((b1 < a1 && b2 < a1) || (b1 > a2 && b2 > a2));
        }

        /**
         * The live list, so changes through it affect lookups and drawing.
         */
        public List<MusicScaleScoreCriteria> get() {
            return this.datas;
        }

        @Override
        public String toString() {
            return "MusicScaleScoreCriteria{" +
                    "datas=" + datas +
                    '}';
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
    /**
     * One target note: a time span in ms and its original scale. The showing scale, its row in the
     * lane, is set by correctionMusicScoreCriteria and is 0 until then.
     */
    public static class MusicScaleScoreCriteria {
        private int showingScale;
        private int originScale;
        private int startTime;//unit ms
        private int endTime;//unit ms

        public MusicScaleScoreCriteria(int st, int et, int lv) {
            this.startTime = st;
            this.endTime = et;
            this.originScale = lv;
        }

        public int getOriginScale() {
            return originScale;
        }

        private void setOriginScale(int scale) {
            this.originScale = scale;
        }

        public int getShowingScale() {
            return showingScale;
        }

        private void setShowingScale(int showingScale){
            this.showingScale = showingScale;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }
    }

    /**
     * Lowest and highest original scale among the steps.
     */
    private class ScaleInterval {
        private int min,max;

        private ScaleInterval(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }
}
