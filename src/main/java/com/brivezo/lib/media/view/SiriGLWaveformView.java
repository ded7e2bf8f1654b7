/*
 * Draws several nested, phase-shifted sine waves with OpenGL. The constructor reads line widths,
 * wave count and color from XML and installs GLRender. On every frame onDrawFrame calls
 * generateVertex, which rebuilds each wave's vertices and direct FloatBuffer from the current
 * mAmplitude and mPhase. It then advances the phase and draws each wave as a line strip, so a
 * value passed to updateAmplitude shows up on the next frame.
 */
package com.brivezo.lib.media.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.brivezo.lib.media.R;
import com.brivezo.lib.media.util.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Siri-like waveform view based on OpenGL.
 */
public class SiriGLWaveformView extends GLSurfaceView {

    private static final float MIN_AMPLITUDE = 0.0575f; // 振幅的最小值
    private static final float DENSITY = 2.0f; // 波形密度, 横坐标采样步长
    private static final float PHASE_SHIFT = -0.1875f; // 相位偏移量
    private static final float FREQUENCY = 0.1875f; // 频率, 值越大正弦波越密
    private float mWaveColorA;
    private float mWaveColorR;
    private float mWaveColorG;
    private float mWaveColorB;
    private float mAmplitude = 0.075f; // 振幅
    private float mPhase = PHASE_SHIFT; // 相位
    private float mPrimaryWidth;
    private float mSecondaryWidth;
    private int mWaveCount;

    private GLRender mGLRender;

    public SiriGLWaveformView(Context context) {
        this(context, null);
    }

    public SiriGLWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SiriWaveView, 0, 0);
        mPrimaryWidth = a.getDimension(
                R.styleable.SiriWaveView_siriv_primaryLineWidth, Utils.dp2px(context, 2));
        mSecondaryWidth = a.getDimension(
                R.styleable.SiriWaveView_siriv_secondaryLineWidth, Utils.dp2px(context, 1));
        // Defaults to five waves; wave 0 is the primary one, drawn with the primary width and full
        // wave alpha.
        mWaveCount = a.getInt(R.styleable.SiriWaveView_siriv_waveCount, 5);
        setWaveColor(a.getColor(R.styleable.SiriWaveView_siriv_waveColor, 0xffffffff));
        a.recycle();

        mGLRender = new GLRender();
        // No render mode is set, so GLSurfaceView's default continuous mode keeps calling
        // onDrawFrame without any request.
        setRenderer(mGLRender);
    }

    /**
     * 更新波形振幅
     *
     * @param amplitude 振幅, 不小于最小振幅
     */
    public void updateAmplitude(float amplitude) {
        mAmplitude = Math.max(amplitude, MIN_AMPLITUDE);
    }

    private void setWaveColor(int color) {
        // The unsigned shift keeps alpha positive; a signed shift of 0xff000000 would give -1.
        mWaveColorA = ((color & 0xff000000) >>> 24) / 255.0f;
        mWaveColorR = ((color & 0xff0000) >> 16) / 255.0f;
        mWaveColorG = ((color & 0xff00) >> 8) / 255.0f;
        mWaveColorB = (color & 0xff) / 255.0f;
    }

    /**
     * 波形方程: y = A * sin(w * x + φ)
     * <p/>
     * A: 振幅
     * w: 角频率,控制一个周期内相位的变化量(周期 = 2 * PI / w)
     * φ: 初相,控制正弦波水平方向的位移
     */
    private List<Wave> generateVertex(int width, int height) {
        List<Wave> waveList = new ArrayList<>();

        for (int i = 0; i < mWaveCount; i++) {
            final Wave wave = new Wave();
            final float halfWidth = width / 2.0f; // 中点
            final float maxAmplitude = height / 2.0f - 4.0f; // 最大振幅
            // progress falls from 1 by 1/mWaveCount per wave; with 5 waves the factor 1.5 *
            // progress - 0.5 is 1.0, 0.7, 0.4, 0.1 and -0.2, so the last wave is inverted.
            final float progress = 1.0f - i * 1.0f / mWaveCount;
            final float normalizedAmplitude = (1.5f * progress - 0.5f) * mAmplitude; // 当前波形的振幅系数

            wave.isPrimary = (i == 0);
            // Secondary alpha is 2/3 * progress + 1/3, for example about 0.87 for the second of
            // five waves and 0.47 for the fifth.
            wave.alpha = wave.isPrimary
                    ? 1.0f : (float) Math.min(1.0, progress / 3.0f * 2.0f + 1.0f / 3.0f);

            float w = 0.0f;

            // Samples every DENSITY pixels and goes one step past the right edge; a 100 px wide
            // view gives x = 0, 2, ..., 100, that is 51 points.
            while (w < width + DENSITY) {
                // 包络: 中点处为1, 两端衰减为0
                final float scaling =
                        1.0f - (float) Math.pow(1.0f / halfWidth * (w - halfWidth), 2.0);
                // The sine argument runs from mPhase at the left edge to about mPhase + 10.7
                // radians (180 * 0.1875 / PI) at the right, so roughly 1.7 periods span the view
                // whatever its width.
                final float y = scaling * maxAmplitude * normalizedAmplitude
                        * (float) Math.sin(180 * w * FREQUENCY / (width * Math.PI) + mPhase);
                // x is mapped to 0..2 here and moved to -1..1 by the glTranslatef in onDrawFrame.
                wave.vertexes.add(2.0f * w / width);
                wave.vertexes.add(1.0f * y / height); // 相对坐标系Y轴起始点在视图中点
                w += DENSITY;
            }

            wave.updateBuffer();
            waveList.add(wave);
        }

        return waveList;
    }

    class Wave {
        boolean isPrimary;
        float alpha;
        List<Float> vertexes = new ArrayList<>();
        FloatBuffer buffer;

        /**
         * Copies the boxed vertex list into a direct, native-order FloatBuffer, as glVertexPointer
         * needs, and rewinds it to position 0 so GL reads from the first vertex; an empty list
         * leaves buffer null, and onDrawFrame then skips that wave.
         */
        void updateBuffer() {
            if (vertexes != null && !vertexes.isEmpty()) {
                float[] vertexArray = new float[vertexes.size()];
                for (int i = 0, size = vertexes.size(); i < size; i++) {
                    vertexArray[i] = vertexes.get(i);
                }
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexArray.length * 4);
                byteBuffer.order(ByteOrder.nativeOrder());
                buffer = byteBuffer.asFloatBuffer();
                buffer.put(vertexArray);
                ((Buffer) buffer).position(0);
            } else {
                buffer = null;
            }
        }
    }

    class GLRender implements Renderer {

        /**
         * Timestamp of the previous frame, used only for the interval logged in onDrawFrame.
         */
        long lastTime = System.currentTimeMillis();

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Standard alpha blending, so the per-wave alpha set in onDrawFrame fades the
            // secondary waves over the background.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            List<Wave> waves = generateVertex(getWidth(), getHeight());
            // The phase drops by 0.1875 each frame without wrapping, which slides the waves
            // sideways.
            mPhase += PHASE_SHIFT;

            long duration = System.currentTimeMillis() - lastTime;
            Log.e("test", "----- onDrawFrame: " + duration + ", mWaves size: "
                    + (waves == null ? "NULL" : waves.get(0).vertexes.size()));
            lastTime = System.currentTimeMillis();

            if (waves != null) {
                gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
                gl.glLoadIdentity();
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glTranslatef(-1.0f, 0.0f, 0.0f);

                for (Wave wave : waves) {
                    if (wave.buffer == null) {
                        continue;
                    }

                    // The view color's alpha is multiplied by each wave's own alpha.
                    gl.glColor4f(mWaveColorR, mWaveColorG, mWaveColorB, mWaveColorA * wave.alpha);
                    if (wave.isPrimary) {
                        gl.glLineWidth(mPrimaryWidth);
                    } else {
                        gl.glLineWidth(mSecondaryWidth);
                    }
                    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, wave.buffer);
                    // Two floats per vertex, so the vertex count is half the list size.
                    gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, wave.vertexes.size() / 2);
                }

                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }
    }
}
