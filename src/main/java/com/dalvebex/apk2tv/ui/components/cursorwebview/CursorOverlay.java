/*
 * Draws a remote-controlled cursor over a web view and turns key and touch input into cursor
 * moves, clicks and scrolls for a CursorHandler listener. Directional keys start a CursorAnimator
 * that moves the shared CursorPosition. Through scrollTowards, the animator can begin a repeating
 * scroll, and the matching key up stops that axis by setting its cancel flag. Center and enter
 * keys show the cursor and press the ScrollHandler, whose start and stop callbacks report the
 * cursor as moved and then idle. A touch sets the touching flag, which stops the cursor being
 * drawn until a key down clears it. Listener calls are skipped while no listener is set.
 */
package com.dalvebex.apk2tv.ui.components.cursorwebview;

import app.cursor.Boundaries;
import app.cursor.CursorAnimator;
import app.cursor.CursorHandler;
import app.cursor.CursorPosition;
import app.cursor.CursorRenderer;
import app.cursor.CursorVisibility;
import app.cursor.Direction;
import app.cursor.ScrollHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import utils.TouchHandler;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public final class CursorOverlay extends View {
    /**
     * Single receiver of all cursor events. setListener and setCursorListener both write this same
     * field.
     */
    private CursorHandler listener;
    private boolean drawCursor;
    private boolean touching;
    /**
     * Per-axis stop flags read by the scroll runnable on every run. startScroll clears the flag
     * for its axis, and a directional key up sets it.
     */
    private boolean scrollCancelledX;
    private boolean scrollCancelledY;
    /**
     * Shared by the animator callbacks, the press and release callbacks and onDraw. It starts at
     * (250, 250).
     */
    private final CursorPosition cursor;
    private final TouchHandler gestureDetector;
    private final ScrollHandler scrollController;
    private final CursorRenderer renderer;
    private final CursorAnimator keyNavigator;
    /**
     * Created without a Looper argument, so the scroll runnable runs on the looper of the thread
     * that built the view.
     */
    private final Handler handler;

    public CursorOverlay(Context context, AttributeSet attrs) {
        // Passes mask 4, so the bit-flag constructor keeps attrs and uses 0 for defStyleAttr.
        this(context, attrs, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public CursorOverlay(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0. For example, mask
        // 4 gives (context, attrs, 0).
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CursorOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.handler = new Handler();
        this.cursor = new CursorPosition(250.0F, 250.0F);
        // Touch gestures report their coordinates as a new CursorPosition through
        // notifyCursorMoved, without moving the shared cursor.
        this.gestureDetector = new TouchHandler(context, new Function2() {
            @Override
            public final Object invoke(Object x, Object y) {
                return CursorOverlay.notifyCursorMoved(CursorOverlay.this, (Float) x, (Float) y);
            }
        });
        // Press and release map to scroll start and stop, which are reported to the listener as
        // cursor moved and cursor idle.
        this.scrollController = new ScrollHandler(new Function0() {
            @Override
            public final Object invoke() {
                return CursorOverlay.notifyScrollStart(CursorOverlay.this);
            }
        }, new Function0() {
            @Override
            public final Object invoke() {
                return CursorOverlay.notifyScrollStop(CursorOverlay.this);
            }
        });
        this.renderer = new CursorRenderer(context);
        // The animator moves the cursor one axis at a time through the two move callbacks. It
        // begins scrolling by passing a direction to scrollTowards.
        this.keyNavigator = new CursorAnimator(context, new Function1() {
            @Override
            public final Object invoke(Object delta) {
                return CursorOverlay.moveCursorX(CursorOverlay.this, (Float) delta);
            }
        }, new Function1() {
            @Override
            public final Object invoke(Object delta) {
                return CursorOverlay.moveCursorY(CursorOverlay.this, (Float) delta);
            }
        }, new Function1() {
            @Override
            public final Object invoke(Object direction) {
                return CursorOverlay.scrollTowards(CursorOverlay.this, (Direction) direction);
            }
        });
    }

    /**
     * Keeps the cursor two paddings from each edge. With padding 10 on a 1920×1080 view, the pairs
     * are 20..1900 for width and 20..1060 for height. The bounds are computed from the current
     * size on each call, so they follow layout changes.
     */
    private final Boundaries getCursorBoundaries() {
        return new Boundaries(this.renderer.getPadding() * 2, getWidth() - (this.renderer.getPadding() * 2), this.renderer.getPadding() * 2, getHeight() - (this.renderer.getPadding() * 2));
    }

    /**
     * Each move invalidates the view so onDraw repaints the cursor at its new position.
     */
    private static final Unit moveCursorX(CursorOverlay this$0, float deltaX) {
        this$0.cursor.moveX(deltaX);
        this$0.invalidate();
        return Unit.INSTANCE;
    }

    private static final Unit moveCursorY(CursorOverlay this$0, float deltaY) {
        this$0.cursor.moveY(deltaY);
        this$0.invalidate();
        return Unit.INSTANCE;
    }

    private static final Unit scrollTowards(CursorOverlay this$0, Direction direction) {
        Intrinsics.checkNotNullParameter(direction, "it");
        this$0.startScroll(direction);
        return Unit.INSTANCE;
    }

    private static final Unit notifyScrollStart(CursorOverlay this$0) {
        CursorHandler cursorHandler = this$0.listener;
        if (cursorHandler != null) {
            cursorHandler.onCursorMoved(this$0.cursor);
        }
        return Unit.INSTANCE;
    }

    private static final Unit notifyScrollStop(CursorOverlay this$0) {
        CursorHandler cursorHandler = this$0.listener;
        if (cursorHandler != null) {
            cursorHandler.onCursorIdle(this$0.cursor);
        }
        return Unit.INSTANCE;
    }

    /**
     * Clears the cancel flag only for the direction's axis, so a scroll already cancelled on the
     * other axis stays cancelled.
     */
    private void startScroll(final Direction direction) {
        if (direction.isHorizontal()) {
            this.scrollCancelledX = false;
        } else {
            this.scrollCancelledY = false;
        }
        Logger.sink.info("Starting to scroll %s", direction);
        // Keeps scrolling every 5 ms until the listener stops consuming or the scroll is cancelled
        Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // A null listener ends the loop at once.
                if (CursorOverlay.this.getListener() != null) {
                    CursorHandler listener = CursorOverlay.this.getListener();
                    Intrinsics.checkNotNull(listener);
                    boolean consumed = listener.onScroll(direction);
                    // The flags are read on each run, so a key up that sets the cancel flag stops
                    // the loop after at most one more onScroll call.
                    if ((!direction.isHorizontal() || !CursorOverlay.this.getScrollCancelledX())
                            && (direction.isHorizontal() || !CursorOverlay.this.getScrollCancelledY()) && consumed) {
                        CursorOverlay.this.handler.postDelayed(this, 5L);
                    }
                }
            }
        };
        this.handler.post(scrollRunnable);
    }

    /**
     * Also stops the animator on that axis, so cursor movement and scrolling end together.
     */
    private final void markScrollCancelledX() {
        this.keyNavigator.cancelHorizontal();
        this.scrollCancelledX = true;
    }

    private final void markScrollCancelledY() {
        this.keyNavigator.cancelVertical();
        this.scrollCancelledY = true;
    }

    public final CursorHandler getListener() {
        return this.listener;
    }

    public final boolean getScrollCancelledX() {
        return this.scrollCancelledX;
    }

    public final boolean getScrollCancelledY() {
        return this.scrollCancelledY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Paints only when drawCursor is on and no touch has happened since the last key down.
        if (this.drawCursor && !this.touching) {
            this.renderer.draw(canvas, this.cursor);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Cleared before the filter below, so even an ignored repeat event takes the view out of
        // touch mode.
        this.touching = false;
        // Only the first down event of a press is handled. Events with a non-zero action or any
        // repeat return false, so holding a key does not restart the animator.
        if (event.getAction() != 0 || event.getRepeatCount() != 0) {
            return false;
        }
        Logger.sink.debug("KeyDown %s", Integer.valueOf(keyCode));
        switch (keyCode) {
            // Back and the button keys listed below are consumed on down but reported only on key
            // up, through onButton.
            case KeyEvent.KEYCODE_BACK:
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // Shows the cursor where it is and presses the scroll handler, which reports the
                // cursor as moved.
                CursorVisibility.show(this, this.cursor);
                this.scrollController.press();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Records the key, then starts the animator within the current boundaries.
                Direction.recordKeyDown(keyCode);
                this.keyNavigator.startMove(keyCode, this.cursor, getCursorBoundaries());
                break;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_MOVE_HOME:
            case KeyEvent.KEYCODE_MOVE_END:
                break;
            default:
                // Unlisted keys go to the listener's onKey on both down and up.
                if (this.listener != null) {
                    CursorHandler cursorHandler = this.listener;
                    Intrinsics.checkNotNull(cursorHandler);
                    cursorHandler.onKey(keyCode, event);
                    break;
                }
                break;
        }
        // Every first down event is consumed, including Back.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Events whose action is not 1 return false unhandled.
        if (event.getAction() != 1) {
            return false;
        }
        Logger.LogSink logSink = Logger.sink;
        logSink.debug("KeyUp %s", keyCode);
        // Looked up for every key. The checkNotNull below requires fromKeyCode to return a
        // direction for each of the four directional keys.
        Direction direction = Direction.fromKeyCode(keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                CursorPosition cursorPosition = this.cursor;
                Intrinsics.checkNotNull(direction);
                Boundaries cursorBoundaries = getCursorBoundaries();
                // On release at a boundary the listener gets one more scroll. If it declines, the
                // direction's at-edge flag is cleared.
                if (cursorPosition.hitBoundary(direction, cursorBoundaries)) {
                    if (this.listener != null) {
                        CursorHandler cursorHandler = this.listener;
                        Intrinsics.checkNotNull(cursorHandler);
                        if (!cursorHandler.onScroll(direction)) {
                            direction.setAtEdge(false);
                        }
                    }
                }
                // Sets the cancel flag for the key's axis, ending both the repeating scroll and
                // the animator on it. Returns false, leaving the event unconsumed.
                if (direction.isHorizontal()) {
                    markScrollCancelledX();
                    return false;
                } else {
                    markScrollCancelledY();
                    return false;
                }
            case KeyEvent.KEYCODE_BACK:
                logSink.info("Button %s", keyCode);
                if (this.listener != null) {
                    CursorHandler cursorHandler2 = this.listener;
                    Intrinsics.checkNotNull(cursorHandler2);
                    cursorHandler2.onButton(keyCode);
                    break;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // Mirrors key down: it hides the cursor and releases the scroll handler, which
                // reports the cursor idle.
                CursorVisibility.hide(this);
                this.scrollController.release();
                break;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_MOVE_HOME:
            case KeyEvent.KEYCODE_MOVE_END:
                logSink.info("Button %s", keyCode);
                if (this.listener != null) {
                    CursorHandler cursorHandler3 = this.listener;
                    Intrinsics.checkNotNull(cursorHandler3);
                    cursorHandler3.onButton(keyCode);
                    break;
                }
                break;
            default:
                logSink.info("Other key: %s", keyCode);
                if (this.listener != null) {
                    CursorHandler cursorHandler4 = this.listener;
                    Intrinsics.checkNotNull(cursorHandler4);
                    cursorHandler4.onKey(keyCode, event);
                    break;
                }
                break;
        }
        return true;
    }

    /**
     * Reports a new position built from the touch coordinates and leaves the shared cursor where
     * it is.
     */
    private static final Unit notifyCursorMoved(CursorOverlay this$0, float x, float y) {
        CursorHandler cursorHandler = this$0.listener;
        if (cursorHandler != null) {
            cursorHandler.onCursorMoved(new CursorPosition(x, y));
        }
        return Unit.INSTANCE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Logger.sink.debug("OnTouchEvent");
        // Set before forwarding, and the invalidate makes onDraw skip the cursor during touch
        // input.
        this.touching = true;
        invalidate();
        if (this.listener != null) {
            CursorHandler cursorHandler = this.listener;
            Intrinsics.checkNotNull(cursorHandler);
            cursorHandler.onTouchEvent(event);
        }
        // The result comes from TouchHandler, not from the listener.
        return this.gestureDetector.onTouch(this, event);
    }

    public final void setCursorListener(CursorHandler listener) {
        this.listener = listener;
    }

    /**
     * Invalidates so the change shows on the next draw.
     */
    public final void setDrawCursor(boolean drawCursor) {
        this.drawCursor = drawCursor;
        invalidate();
    }

    public final void setListener(CursorHandler cursorHandler) {
        this.listener = cursorHandler;
    }

    /**
     * Writing these flags from outside affects a running scroll loop on its next run.
     */
    public final void setScrollCancelledX(boolean scrollCancelledX) {
        this.scrollCancelledX = scrollCancelledX;
    }

    public final void setScrollCancelledY(boolean scrollCancelledY) {
        this.scrollCancelledY = scrollCancelledY;
    }
}
