/*
 * Draws either a horizontal timeline of points or, when type is not 1, a ring of thumbnails, both
 * driven by four parallel lists set from outside (image paths, names, times and selection flags),
 * where index i in each describes one entry. onLayout records the size, onDraw picks the layout,
 * and the drawing helpers share one Paint whose style, color and stroke each helper resets before
 * use. Taps go through onTouchEvent, which only reacts while the ARControl action is NULL or
 * DEDUCTION and, on release, lets clickAction change the selection flags and redraw. setARControl
 * must be called before drawing in ring mode or handling any touch, and the selection list must be
 * at least as long as the path list.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrerio.data.Color;
import com.torrerio.rnsupermap.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartView extends View {

    /**
     * Read by ring drawing for the screen density and by touch handling for the current action, so
     * it must be set before either runs.
     */
    private ARControl mARControl;

    /**
     * Captured in onLayout; every drawing and hit-test position is derived from these two values.
     */
    private int width;
    private int height;

    /**图表原点 x y*/
    private int xOri;
    /**
     * The origin is the bottom-left corner, so yOri / 2 is the vertical center where the timeline
     * runs.
     */
    private int yOri;

    /**
     * One Paint shared by all drawing helpers; each call changes its style, color, width or text
     * size, so every helper sets what it needs before drawing.
     */
    private Paint linePaint;
    /**
     * Spacing between timeline points and the width of a selected point's image. Field
     * initializers run after the View super constructor, so getContext inside dpToPx is already
     * available here.
     */
    private int interval = dpToPx(90);
    private int imagesize = dpToPx(60);

    /**
     * One flag per entry; index i is read for every path index, so this list must be at least as
     * long as imagePath.
     */
    private List<Boolean> select = new ArrayList<>();

    private List<String> imagePath = new ArrayList<>();
    private List<String> imageName = new ArrayList<>();
    /**
     * Seconds since the epoch, multiplied by 1000 before being formatted as year.month.
     */
    private List<Integer> imageTime = new ArrayList<>();

    /**
     * These strings are parsed on every draw, so a setter change shows on the next redraw; they
     * must be in a form android.graphics.Color.parseColor accepts.
     */
    private String titleColor = "#B30000";
    private String lineColor = "#8e000a";
    private String timeColor = "#FFFFFF";

    /**
     * 1 selects the timeline layout; any other value selects the ring.
     */
    private int type = 1;

    private Context mcontext;

    /**
     * Label size for ring mode only; the timeline text boxes use a fixed 16 sp.
     */
    private int textSize = spToPx(14);

    /**
     * Rounds half away from zero: 14 sp at a scaled density of 2.75 gives 38.5 + 0.5, truncated to
     * 39 px.
     */
    private int spToPx(int sp){
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + (sp >= 0 ? 0.5f : -0.5f));
    }

    public ChartView(Context context) {
        this(context,null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * All constructors funnel here, so the Paint is ready before the first layout or draw.
     */
    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        this.mcontext = context;
        initPaint();
    }

    private void initPaint()
    {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        //线的宽度
        linePaint.setStrokeWidth(dpToPx(8));
        //线 线头的样式
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        //color
        Color color = new Color(android.graphics.Color.parseColor(lineColor));
        // The parsed hex string is wrapped in the mapping library's Color and read back as the int
        // the Paint takes.
        linePaint.setColor(color.getRGB());
        //描边风格
        linePaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached geometry is refreshed only when the bounds actually changed.
        if(changed){
            width = getWidth();
            height = getHeight();
            xOri = 0;
            yOri = height;
        }
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if(type == 1)
        {
            drawBrokenLineAndPoint(canvas);
        }
        else
        {
            drawLoop(canvas);
        }

    }

    private void drawBrokenLineAndPoint(Canvas canvas)
    {
        // With no entries nothing is drawn, not even the base line.
        if(imagePath.size() <= 0) return;
        // Draws into an offscreen layer the size of the view and restores it afterwards; the line
        // goes first so the point markers cover it.
        int sc = canvas.saveLayer(0, 0, width, height, null,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        drawBrokenLine(canvas);
        drawBrokenPoint(canvas);
        canvas.restoreToCount(sc);
    }

    private void drawLoop(Canvas canvas)
    {
        int sc = canvas.saveLayer(0, 0, width, height, null,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // Ring mode uses thinner 4 dp strokes than the timeline.
        linePaint.setStrokeWidth(dpToPx(4));
        linePaint.setStyle(Paint.Style.STROKE);
        Color color = new Color(android.graphics.Color.parseColor(lineColor));
        linePaint.setColor(color.getRGB());

        float density = mARControl.getContext().getResources().getDisplayMetrics().density;

        // Radius is half the width minus an inset of 80 dp, or 100 dp below density 2.5; at width
        // 1080 and density 3 that is 540 - 240 = 300 px.
        int addRadius = dpToPx(80);
        if(density < 2.5)
        {
            addRadius = dpToPx(100);
        }

        double radius = width / 2 - addRadius;
        double circuleLength = getLength(radius);
        // Each thumbnail gets a share of the circumference: 2π × 300 ≈ 1885 px, so five entries
        // give 1885 × 0.6 / 5 ≈ 226 px. Fewer entries use smaller factors: 0.4 for two or three,
        // 0.1 for one, 0.5 for four on low-density screens.
        double itemWidth = circuleLength * 0.6 / imagePath.size();

        if(imagePath.size() == 2 || imagePath.size() == 3)
        {
            itemWidth = circuleLength * 0.4 / imagePath.size();
        }
        else if(imagePath.size() == 1)
        {
            itemWidth = circuleLength * 0.1 / imagePath.size();
        }
        else if(imagePath.size() == 4 && density < 2.5)
        {
            itemWidth = circuleLength * 0.5 / imagePath.size();
        }

        //画圆
        canvas.drawCircle(width / 2,height / 2,(float) radius,linePaint);

        //画缩略图
        for(int i = 0;i < imagePath.size();i++)
        {
            // Entries are spread evenly from -90 degrees, the top of the circle since screen y
            // grows downward; 360 / size is integer division, so five entries sit at -90, -18, 54,
            // 126 and 198 degrees.
            int angle = 360 / imagePath.size() * i - 90;
            int cx = getX(width / 2,radius,angle);
            int cy = getY(height / 2,radius,angle);

            // Both backgrounds are decoded from resources on every draw; the selected one replaces
            // the plain one for entries flagged in select.
            Bitmap bitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.icon_bg);

            if(select.get(i))
            {
                bitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.icon_bg_select);
            }
            // The rectangle is itemWidth wide and itemWidth × 1.25 tall (2 / 1.6), centered on the
            // point.
            canvas.drawBitmap(bitmap,null,
                    new Rect((int)(cx - itemWidth / 2),(int)(cy - itemWidth / 1.6),(int)(cx + itemWidth / 2),(int)(cy + itemWidth / 1.6)),
                    linePaint);

            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(android.graphics.Color.WHITE);
            linePaint.setTextSize(textSize);
            // The name is shortened to 15 width units by handleText; an '@' in it splits the label
            // into two lines.
            String value = handleText(imageName.get(i),15);
            if(value.indexOf("@") != -1)
            {
                //有两行字
                String value1 = value.substring(value.lastIndexOf("@")+1);
                String value2 = value.substring(0,value.lastIndexOf("@"));

                Rect r1 = getTextBounds(value1,linePaint);
                Rect r2 = getTextBounds(value2,linePaint);
                // The text after the last '@' is drawn a fifth of the half-height below the center
                // and the text before it the same distance above, each centered horizontally.
                canvas.drawText(value1,cx - r1.width() / 2,cy + (int)(itemWidth / 1.6 * 0.2) + r1.height() / 2,linePaint);
                canvas.drawText(value2,cx - r2.width() / 2,cy - (int)(itemWidth / 1.6 * 0.2) + r2.height() / 2,linePaint);
            }
            else
            {
                Rect r = getTextBounds(value,linePaint);
                // drawText takes the baseline, so adding half the bound height puts a single line
                // roughly on the center.
                canvas.drawText(value,cx - r.width() / 2,cy + r.height() / 2,linePaint);
            }

            //辅助线
            if(imagePath.size() > 1)
            {
                // The paint is switched back to the stroked line color here because the label left
                // it as white fill.
                color = new Color(android.graphics.Color.parseColor(lineColor));
                linePaint.setColor(color.getRGB());
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(dpToPx(4));
                // The chevron sits halfway between this entry and the previous one: for four
                // entries and i = 0 that is -90 - 45 = -135 degrees.
                cx = getX(width / 2,radius,angle - 360 / imagePath.size() / 2);
                cy = getY(height / 2,radius,angle - 360 / imagePath.size() / 2);

                Path path = new Path();

                // digre sets the chevron's orientation: for -135 degrees it is -45, so ri is 0 and
                // rj is 90 degrees, giving arms x1 = 20 dp, y1 = 0 and x2 = 0, y2 = 20 dp.
                int digre = 90 - Math.abs(angle - 360 / imagePath.size() / 2);
                double ri = (digre + 45) * (Math.PI / 180);
                double rj = (45 - digre) * (Math.PI / 180);

                int y1 = (int)(dpToPx(20) * Math.sin(ri));
                int x1 = (int)(dpToPx(20) * Math.cos(ri));
                int y2 = (int)(dpToPx(20) * Math.sin(rj));
                int x2 = (int)(dpToPx(20) * Math.cos(rj));

                // Entries with a positive angle mirror the horizontal components of both arms.
                if(angle > 0)
                {
                    x1 = -x1;
                    x2 = -x2;
                }

                // An entry at exactly 30 degrees, such as the second of three or the third of six,
                // gets its own sign pattern: both y offsets positive, x1 negated and x2 positive.
                if(angle == 30)
                {

                    y1 = Math.abs(y1);
                    x1 = 0 - x1;
                    y2 = Math.abs(y2);
                    x2 = Math.abs(x2);
                }


                // The chevron runs from one arm end through the midpoint to the other arm end.
                path.moveTo(cx - x2,cy + y2);
                path.lineTo(cx,cy);
                path.lineTo(cx - x1,cy - y1);
                canvas.drawPath(path,linePaint);
            }
        }
        canvas.restoreToCount(sc);
    }

    /**
     * 获取圆上某点x 轴坐标
     * @param a 圆心x
     * @param r 圆半径
     * @param angle
     * @return
     */
    private int getX(int a,double r,int angle)
    {
        // Radians come from angle × 3.14 / 180 and the result is truncated to whole pixels.
        return (int)(a + r * Math.cos(angle * 3.14 / 180));
    }

    /**
     * 获取圆上某点y 轴坐标
     * @param b
     * @param r
     * @param angle
     * @return
     */
    private int getY(int b,double r,int angle)
    {
        // Same conversion as getX; positive angles move downward because screen y grows downward.
        return (int)(b + r * Math.sin(angle * 3.14 / 180));
    }


    /**
     * 绘制折点
     * @param canvas
     */
    private void drawBrokenPoint(Canvas canvas)
    {
        // r is the radius of every point marker; r1 and r2 are the two halo rings around a
        // selected point.
        int r = dpToPx(4);
        float r1 = dpToPx(6);
        float r2 = dpToPx(7);

        linePaint.setStrokeWidth(dpToPx(4));
        //画点
        for(int i = 0;i < imagePath.size();i++)
        {
            // Point centers start half an interval in and then step one interval: with interval
            // 270 px the x values are 135, 405, 675.
            float x = (i + 1) * interval - interval / 2;
            float y = yOri / 2;
            // Only selected points get a halo, their image and a text box.
            if(select.get(i))
            {
                //画选中的 点 填充颜色
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(0xFFD0F3F2);
                canvas.drawCircle(x,y,r2,linePaint);
                linePaint.setColor(0xFF81DDDB);
                canvas.drawCircle(x,y,r1,linePaint);

                Rect rect;
                String path = imagePath.get(i);
                // The image is loaded from its file path on every draw and recycled right after
                // drawing.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                int scale = bitmap == null ? 0 : bitmap.getWidth() / bitmap.getHeight();
                int defImageSize = imagesize;
                // The image rectangle is imagesize wide and reaches from 10 dp off the line to 10
                // dp short of the view's top or bottom edge.
                int floatHeight = getHeight() / 2 - dpToPx(10);
                int R = defImageSize / 2;
                // Odd indices put the image above the line and the text box below it; even indices
                // do the opposite, so neighbouring selections alternate sides.
                if((i & 1) != 0){
                    //画上图片
                    rect = new Rect((int)x - R, (int)y - floatHeight,(int)x + R, (int)y - dpToPx(10));
                    drawFloatTextBoxB(canvas,x,y,imageTime.get(i), imageName.get(i));
                }else{
                    //画下图片
                    rect = new Rect((int)x - R, (int)y + dpToPx(10),(int)x + R, (int)y + floatHeight);
                    drawFloatTextBoxT(canvas,x,y,imageTime.get(i), imageName.get(i));
                }
                if(bitmap != null)
                {
                    canvas.drawBitmap(bitmap,null,rect,linePaint);
                    bitmap.recycle();
                }
            }
            //画折点 填充
            linePaint.setStyle(Paint.Style.FILL);
            //内部填充色
            linePaint.setColor(android.graphics.Color.WHITE);
            // Every point, selected or not, ends with a white dot outlined in the line color,
            // drawn last so it sits on top of the halo.
            canvas.drawCircle(x,y,r,linePaint);
            //描边
            linePaint.setStyle(Paint.Style.STROKE);
            Color color = new Color(android.graphics.Color.parseColor(lineColor));
            linePaint.setColor(color.getRGB());
            canvas.drawCircle(x,y,r,linePaint);
        }
    }

    /**
     * 绘制折线
     * @param canvas
     */
    private void drawBrokenLine(Canvas canvas)
    {
        //先添加折线
        linePaint.setStyle(Paint.Style.STROKE);
        //线颜色
        Color color = new Color(android.graphics.Color.parseColor(lineColor));
        linePaint.setColor(color.getRGB());
        linePaint.setStrokeWidth(dpToPx(5));
        Path path = new Path();
        // The line starts at the left edge, passes through each point center and runs on to the
        // right edge, all at mid-height.
        path.moveTo(xOri,yOri / 2);
        for(int i = 0;i < imagePath.size();i++)
        {
            float x = (i + 1) * interval - interval / 2;
            float y = yOri / 2;
            path.lineTo(x,y);
        }
        path.lineTo(width,yOri / 2);
        canvas.drawPath(path,linePaint);
        //画箭头
        Path path2 = new Path();
        // The arrowhead is a single 10 dp stroke angled up-left from the right end.
        path2.moveTo(width - dpToPx(10),yOri / 2 - dpToPx(10));
        path2.lineTo(width,yOri / 2);
        canvas.drawPath(path2,linePaint);
    }

    /**
     * 绘制顶部文本框
     * @param canvas
     * @param x
     * @param y
     * @param time
     */
    private void drawFloatTextBoxT(Canvas canvas,float x,float y,long time,String text)
    {
        int r = dpToPx(18);
        int r2 = dpToPx(36);
        int r1 = dpToPx(30);
        int r3 = dpToPx(14);
        // The box spans r1 + r3 = 44 dp on each side of x and sits between r and r + r1 above the
        // point; it is filled because drawBrokenPoint leaves the paint in FILL style before
        // calling.
        Path path = new Path();
        path.moveTo(x - r1 - r3,y - r);
        path.lineTo(x - r1 - r3,y - r - r1);
        path.lineTo(x + r1 + r3,y - r - r1);
        path.lineTo(x + r1 +r3,y - r);
        path.lineTo(x - r1 - r3,y - r);

        Color color = new Color(android.graphics.Color.parseColor(lineColor));
        linePaint.setColor(color.getRGB());
        canvas.drawPath(path,linePaint);

        color = new Color(android.graphics.Color.parseColor(timeColor));
        linePaint.setColor(color.getRGB());
        linePaint.setTextSize(spToPx(16));

        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM");
        // The time is in seconds; the text before the first '@', if any, replaces the formatted
        // time.
        String timeStr = format.format(new Date(time * 1000));

        String info = text;
        // Example: "T1@Park@Gate" gives time "T1" and info "Park@Gate", which is then split at its
        // last '@' into title "Park" and name "Gate".
        if(text.indexOf("@")!=-1){
             info = text.substring(text.indexOf("@")+1);
             timeStr = text.substring(0,text.indexOf("@"));
        }

        if(info.indexOf("@") != -1){
            String title = info.substring(0,info.lastIndexOf("@"));
            String name = info.substring(info.lastIndexOf("@")+1);

            Rect rect = getTextBounds(timeStr,linePaint);
            // The time is centered inside the box; drawText takes the baseline, so the offset (r1
            // - height) / 2 from the box's lower edge places it mid-box.
            canvas.drawText(timeStr,x - rect.width() / 2,y - r - (r1 - rect.height()) / 2,linePaint);

            color = new Color(android.graphics.Color.parseColor(titleColor));
            linePaint.setColor(color.getRGB());
            rect = getTextBounds(handleText(title,16),linePaint);
            // Title and name sit above the box, the title one r higher than the name, both
            // truncated to 16 width units.
            canvas.drawText(handleText(title,16),x - rect.width() / 2,y - r - (r1 - rect.height()) / 2 - r1 - r,linePaint);
            rect = getTextBounds(handleText(name,16),linePaint);
            canvas.drawText(handleText(name,16),x - rect.width() / 2,y - (r1 - rect.height()) / 2 - r1 - r,linePaint);
        }else{
            Rect rect = getTextBounds(timeStr,linePaint);
            canvas.drawText(timeStr,x - rect.width() / 2,y - r - (r1 - rect.height()) / 2,linePaint);

            color = new Color(android.graphics.Color.parseColor(titleColor));
            linePaint.setColor(color.getRGB());
            rect = getTextBounds(handleText(info,16),linePaint);
            // Without a second '@' only one line is drawn above the box.
            canvas.drawText(handleText(info,16),x - rect.width() / 2,y - (r1 - rect.height()) / 2 - r1 - r,linePaint);
        }

    }

    /**
     * 绘制底部文本框
     * @param canvas
     * @param x
     * @param y
     * @param time
     */
    private void drawFloatTextBoxB(Canvas canvas,float x,float y,long time,String text)
    {
        int r = dpToPx(18);
        int r1 = dpToPx(30);
        int r3 = dpToPx(14);
        Path path = new Path();
        // Mirror image of drawFloatTextBoxT: the box lies between r and r + r1 below the point,
        // the time is centered in it, and the title and name lines are stacked below the box.
        path.moveTo(x - r1 - r3,y + r);
        path.lineTo(x - r1 - r3,y + r + r1);
        path.lineTo(x + r1 + r3,y + r + r1);
        path.lineTo(x + r1 +r3,y + r);
        path.lineTo(x - r1 - r3,y + r);

        Color color = new Color(android.graphics.Color.parseColor(lineColor));
        linePaint.setColor(color.getRGB());
        canvas.drawPath(path,linePaint);

        color = new Color(android.graphics.Color.parseColor(timeColor));
        linePaint.setColor(color.getRGB());
        linePaint.setTextSize(spToPx(16));

        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM");
        String timeStr = format.format(new Date(time * 1000));

        String info = text;
        if(text.indexOf("@")!=-1){
            info = text.substring(text.indexOf("@")+1);
            timeStr = text.substring(0,text.indexOf("@"));
        }
        if(info.indexOf("@") != -1){
            String title = info.substring(0,info.lastIndexOf("@"));
            String name = info.substring(info.lastIndexOf("@")+1);

            Rect rect = getTextBounds(timeStr,linePaint);
            // In the two-line case the name sits a further r + r1 below the title.
            canvas.drawText(timeStr,x - rect.width() / 2,y + r1 + (r1 - rect.height()) / 2,linePaint);

            color = new Color(android.graphics.Color.parseColor(titleColor));
            linePaint.setColor(color.getRGB());
            rect = getTextBounds(handleText(title,16),linePaint);
            canvas.drawText(handleText(title,16),x - rect.width() / 2,y + r1 - (r1 - rect.height()) / 2 + r + r1,linePaint);
            rect = getTextBounds(handleText(name,16),linePaint);
            canvas.drawText(handleText(name,16),x - rect.width() / 2,y + r + r1 - (r1 - rect.height()) / 2 + r + r1,linePaint);
        }else{

            Rect rect = getTextBounds(timeStr,linePaint);
            canvas.drawText(timeStr,x - rect.width() / 2,y + r1 + (r1 - rect.height()) / 2,linePaint);

            color = new Color(android.graphics.Color.parseColor(titleColor));
            linePaint.setColor(color.getRGB());
            rect = getTextBounds(handleText(info,16),linePaint);
            canvas.drawText(handleText(info,16),x - rect.width() / 2,y + r1 - (r1 - rect.height()) / 2 + r + r1,linePaint);
        }
    }


    /**
     * Truncates by display width, counting chars below 128 as 1 unit and others as 2; index
     * records where the running width reaches maxLength, or maxLength + 1 when a 2-unit char
     * overshoots, and the text is cut before that position. With maxLength 15, 17 ASCII chars
     * reach 15 at index 14 and return the first 14; nine 2-unit chars reach 16 at index 7 and
     * return the first 7. Null, empty and within-limit text are returned unchanged.
     */
    public static String handleText(String text, int maxLength){
        if(TextUtils.isEmpty(text)){
            return text;
        }
        int len = 0,index = 0;
        for(int i=0; i < text.length(); i++){
            char c= text.charAt(i);
            if (c < 128) {
                len ++;
            } else {
                len += 2;
            }
            if(maxLength==len||(c >= 128&&maxLength+1==len)){
                index = i;
            }
        }
        if(len <= maxLength) {
            return text;
        }
        String text2 = text.substring(0, index);
        text2 += "";
        return text2;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside the NULL and DEDUCTION actions the view returns false, so the event is not
        // consumed and goes to other handlers.
        if(!((mARControl.getAction() == ARAction.NULL)||(mARControl.getAction() == ARAction.DEDUCTION)))
        {
            return false;
        }
        // Keeps the parent from taking over the gesture until the finger lifts or the gesture is
        // cancelled.
        getParent().requestDisallowInterceptTouchEvent(true);
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // A tap is acted on only at release; down and move are consumed without effect.
                clickAction(event);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }


    /**
     * Receives the index of a thumbnail tapped in ring mode; timeline taps do not call it.
     */
    public interface OnPhotoTouchListener
    {
        void onPhotoTouch(int index);
    }

    private OnPhotoTouchListener photoTouchListener;

    public void setOnPhotoTouchListener(OnPhotoTouchListener listener)
    {
        photoTouchListener = listener;
    }

    private void clickAction(MotionEvent event)
    {
        // The timeline hit area is a 30 dp square around each point center.
        int r = dpToPx(15);
        float x = event.getX();
        float y = event.getY();

        //判断所点位置是否在点内
        for(int i = 0;i < imagePath.size();i++)
        {
            // The first matching entry wins and the method returns after redrawing.
            if(type == 1)
            {
                float x1 = (i + 1) * interval - interval / 2;
                float y1 = yOri / 2;
                if(x >= x1 - r && x <= x1 + r && y >= y1 - r && y <= y1 + r)
                {
                    // Timeline taps toggle only the tapped entry, so several can be selected at
                    // once.
                    if(!select.get(i))
                    {
                        select.set(i,true);
                    }
                    else
                    {
                        select.set(i,false);
                    }
                    invalidate();
                    return;
                }
            }
            else
            {
                // Ring hit-testing recomputes positions with the same inset and width share as
                // drawLoop, and uses the drawn thumbnail rectangle around each thumbnail.
                int angle = 360 / imagePath.size() * i - 90;

                float density = mARControl.getContext().getResources().getDisplayMetrics().density;
                int n = imagePath.size();
                int addRadius = dpToPx(density < 2.5 ? 100 : 80);
                double radius = width / 2 - addRadius;
                double circuleLength = getLength(radius);
                double itemWidth = circuleLength * ((n == 2 || n == 3) ? 0.4 : n == 1 ? 0.1 : (n == 4 && density < 2.5) ? 0.5 : 0.6) / n;

                float cx = getX(width / 2,radius,angle);
                float cy = getY(height / 2,radius,angle);

                r = (int)(itemWidth / 1.6);

                if(x >= cx - itemWidth / 2 && x <= cx + itemWidth / 2 && y >= cy - r && y <= cy + r)
                {
                    //点在内
                    //判断点击图片情况
                    for(int j = 0;j < select.size();j++)
                    {
                        if(j == i)
                        {
                            if(photoTouchListener != null)
                            {
                                photoTouchListener.onPhotoTouch(j);
                            }
                            select.set(j,true);
                        }
                        else
                        {
                            select.set(j,false);
                        }
                    }
                    invalidate();
                    return;
                }
            }

        }
    }

    /**
     * The list is kept by reference, so clickAction's changes show in the caller's list and
     * through getSelect.
     */
    public void setSelect(List<Boolean> select) {
        this.select = select;
        invalidate();
    }

    public List<Boolean> getSelect() {
        return select;
    }

    /**
     * Does not redraw; a later setSelect or another invalidate is needed for new entries to show.
     */
    public void setImagePath(List<String> imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageName(List<String> imageName) {
        this.imageName = imageName;
    }

    public void setImageTime(List<Integer> imageTime)
    {
        this.imageTime = imageTime;
    }

    public void setARControl(ARControl mARControl) {
        this.mARControl = mARControl;
    }

    /**
     * 设置点间隔
     * @param interval
     */
    public void setInterval(int interval) {
        // Like the other list and size setters without invalidate, this takes effect at the next
        // redraw.
        this.interval = interval;
    }

    /**
     * 设置图片大小
     * @param imagesize
     */
    public void setImageSize(int imagesize) {
        this.imagesize = imagesize;
    }

    public void setTitleColor(String titleColor)
    {
        this.titleColor = titleColor;
        invalidate();
    }

    public void setLineColor(String lineColor){
        this.lineColor = lineColor;
        invalidate();
    }

    public void setTimeColor(String timeColor)
    {
        this.timeColor = timeColor;
        invalidate();
    }

    public void setTextSize(int size)
    {
        // The size is given in sp and stored in pixels.
        this.textSize = spToPx(size);
        invalidate();
    }

    /**
     * 1 折线 其他 环形
     * @param type
     */
    public void setType(int type) {
        // Does not redraw by itself.
        this.type = type;
    }

    private Rect getTextBounds(String text,Paint paint)
    {
        Rect rect = new Rect();
        // Tight bounds of the glyphs; callers use their width and height to center text on a
        // point.
        paint.getTextBounds(text,0,text.length(),rect);
        return rect;
    }



    /**
     * dp转px，四舍五入
     * @param dp
     * @return
     */
    private int dpToPx(int dp) {
        float f = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 90 dp at density 2.75 gives 247.5 + 0.5, truncated to 248
        // px.
        return (int) ((dp >= 0 ? 0.5f : -0.5f) + (dp * f));
    }

    /**
     * 获取圆周长
     * @param r
     * @return
     */
    private double getLength(double r)
    {
        // The circumference 2πr, used to size ring thumbnails.
        return r * Math.PI * 2;
    }


}
