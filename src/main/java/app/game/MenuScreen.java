/*
 * Draws the game's menu screens on a MIDP Graphics context and turns key codes into menu results.
 * Static members hold a shared table of 141 ItemLabel sprites built once by initSprites, the
 * pre-tiled top and bottom bar images, and helpers that draw nine-slice frames, tiled edges and
 * decorative bars while saving and restoring the clip. Each instance has a mode, chosen by the
 * constructor used, that picks both its paint routine in paint and its branch in handleKey; items,
 * selected, scrollIndex and the row layout from layoutRows are shared by both sides. paintBody
 * grows the frame 35 px per paint and sets active once it reaches full height, and most key
 * branches do nothing until active is set. initSprites runs in every constructor, while
 * buildTopBar, buildBottomBar and backgroundImage must be ready before any mode that paints the
 * background.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * UI子菜单系统
 */
public final class MenuScreen
{
    
    // 主体区域高度（去除上下边框）
    public static int bodyHeight;

    /**
     * Constant 23 px; the icon-list constructor uses it as the screen's top and subtracts it, with
     * getBorderHeight, from the screen height to get the menu height.
     */
    public static final int getBorderWidth()
    {
        return 23;
    }

    /**
     * Constant 33 px, the second term subtracted from the screen height by the icon-list
     * constructor.
     */
    public static final int getBorderHeight()
    {
        return 33;
    }

    // 绘制边框图案(底部)
    public static final void paintBottomBar(Graphics g)
    {
        // Anchored BOTTOM|LEFT at screenHeight, so the bar's lower edge sits on the screen's
        // bottom whatever the image height; buildBottomBar must have run first.
        g.drawImage(bottomBarImage, 0, GameMain.getInstance().screenHeight, Graphics.BOTTOM | Graphics.LEFT );
    }

    // 背景纹理图案
    public static Image backgroundImage;

    // 绘制边框图案(顶部)
    public static final void paintTopBar(Graphics g)
    {
        // Needs buildTopBar to have run, since topBarImage starts out null.
        g.drawImage(topBarImage, 0, 0, Graphics.TOP | Graphics.LEFT );
    }
    
    // 图像相关

    // 子菜单项图像层级
    public static ItemLabel[] sprites;

    // 上边框图案
    public static Image topBarImage;

    // 下边框图案
    public static Image bottomBarImage;
    
    // 图像相关 - 结束

    // 字体行高
    private int lineHeight;

    /**
    * 详细信息区域的矩形坐标及尺寸
    */
    public static int contentX;
    /**
     * All four content values are set once in initSprites from the screen size: the area is inset
     * 40 px on the left and right and starts 65 px down.
     */
    public static int contentY;
    public static int contentWidth;
    public static int contentHeight;

    /**
     * Origin of this screen in screen pixels, fixed by the constructor; layout and painting offset
     * from it.
     */
    public int left;
    public int top;
    // 可见行数
    private int visibleCount;
    /**
     * Index into items; handleKey wraps it at both ends and the paint routines compare it against
     * each row's item index.
     */
    private int selected;
    /**
     * Keys into GameConfig.itemTable; setItems reads column 1 of each row to pick the icon.
     */
    public int[] itemKeys;
    /**
     * Parallel to items: paintList and paintGridItems index it with item indices, so when non-null
     * it needs at least items.length entries.
     */
    private ItemLabel[] itemIcons;

    /**
     * Size of this screen; the centre used by the list and grid painters is left + width/2 and top
     * + height/2.
     */
    public int width;
    public int height;
    
    /**
    * 菜单项平铺排版间距
    */
    private int rowHeight;
    // 列表起始纵坐标
    private int listY;

    /**
     * Row texts; in the paged-list mode only the length matters, since labels are built from the
     * index.
     */
    public String[] items;
    /**
     * Only created by the rich-text constructor; modes other than 7 never touch it.
     */
    private TextWrapper richText;

    /**
     * Tile grid for mode 1; handleKey reads neighbours at indices 0..2 around (1,1), so both
     * arrays need at least 3 rows of 3.
     */
    private ItemLabel[][] gridTiles;
    /**
     * Parallel to gridTiles; false blocks movement into that cell and swaps in a stand-alone
     * sprite when painting.
     */
    private boolean[][] gridEnabled;

    /**
     * Builds the shared sprite table, with sprite ids equal to array indices, then derives the
     * shared body height and content rectangle from the screen size and sprite heights. Example:
     * screenWidth 240 gives contentWidth 240 - 2*40 = 160.
     */
    protected static final void initSprites()
    {
        // Repeat calls reuse the table, so bodyHeight and the content rectangle are computed only
        // once, from the screen size at the first call.
        if ( sprites != null )
        {
            return;
        }
        
        sprites = new ItemLabel[141];
        for ( int i = 0; i < sprites.length; i++ )
        {
            sprites[i] = new ItemLabel(i);
        }
        
        // Height between the top bar (sprites[0]) and the bottom bar (sprites[1]), the same
        // sprites buildTopBar and buildBottomBar tile, so the frame fills exactly the gap between
        // the two bars.
        bodyHeight = GameMain.getInstance().screenHeight - sprites[0].labelHeight - sprites[1].labelHeight;

        contentX = 40;
        contentY = 65;
        contentWidth = GameMain.getInstance().screenWidth - contentX * 2;
        // Leaves room below the content for the bottom bar, for the height of sprites[4] (the
        // lower-left corner paintFrame uses) and for a further 5 px.
        contentHeight = GameMain.getInstance().screenHeight - contentY - sprites[1].labelHeight - sprites[4].labelHeight - 5;
    }

    /**
     * Cream nine-slice frame from sprites 42-49, then type-2 bars along its top and bottom edges,
     * inset by one sprites[42] width at each end. The last argument sets the span the bar
     * percentages are taken from, so bar positions depend on bodyWidth rather than on width.
     */
    public final static void paintPanel(Graphics g, int x, int y, int width, int height, int bodyWidth)
    {
        // 使用 9 切角绘制边框
        drawFrame8(g, sprites[42], sprites[43], sprites[44], sprites[45], sprites[46], sprites[47], sprites[48], sprites[49], x, y, width, height, 0xF8F7C9);

        // 绘制主边框部分
        drawBarsCentered(g, 2, sprites[50], sprites[51], x + sprites[42].labelWidth, y, width - (sprites[42].labelWidth << 1), height, bodyWidth - (sprites[42].labelWidth << 1) );
    }

    /**
     * Same layout as paintPanel with the 56-63 frame and the 64/65 bars; the insets are still
     * computed from sprites[42]'s width.
     */
    public final static void paintAltPanel(Graphics g, int x, int y, int width, int height, int bodyWidth)
    {
        // 使用 9 切角绘制边框
        drawFrame8(g, sprites[56], sprites[57], sprites[58], sprites[59], sprites[60], sprites[61], sprites[62], sprites[63], x, y, width, height, 0xF8F7C9);

        // 绘制主边框部分
        drawBarsCentered(g, 2, sprites[64], sprites[65], x + sprites[42].labelWidth, y, width - (sprites[42].labelWidth << 1), height, bodyWidth - (sprites[42].labelWidth << 1) );
    }

    public final static void paintFooterPanel(Graphics g, int x, int y, int width, int height, int bodyWidth)
    {
        // Raises the height to at least the two stacked corner heights; for example, corners 12
        // and 12 with height 10 give 24, so the edge lengths drawFrame8 derives stay non-negative.
        int minHeight = Math.max(height, sprites[87].labelHeight + sprites[89].labelHeight);

        drawFrame8(g, sprites[87], sprites[88], sprites[89], sprites[90], sprites[91], sprites[92], sprites[93], sprites[94], x, y, width, minHeight, 0xF8F7C9);

        // 绘制主边框部分
        drawBars(g, 2, sprites[95], sprites[96], x, y + sprites[87].labelHeight, width, minHeight - (sprites[87].labelHeight << 1), bodyWidth - (sprites[87].labelHeight << 1) );
    }


    /**
     * Blue-filled variant of the frame (sprites 70-77) with no decorative bars; used as the list
     * and header panels in paintList.
     */
    private static void paintDefaultPanel0(Graphics g, int x, int y, int width, int height )
    {
        drawFrame8(g, sprites[70], sprites[71], sprites[72], sprites[73], sprites[74], sprites[75], sprites[76], sprites[77], x, y, width, height, 0x0D458F);
    }

    // 选中行高亮条
    private static void paintDivider(Graphics g, int x, int y, int width )
    {
        // Keeps the clip in locals instead of saveClip, so the shared saved-clip slot is left
        // untouched.
        int clipX      = g.getClipX();
        int clipY      = g.getClipY();
        int clipWidth  = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        int coveredWidth;
        int i;
        // Clips to the strip's height so tiles that overhang the width are cut off.
        g.setClip(x, y, width, sprites[78].labelHeight );

        coveredWidth = 0;
        i  = 0;

        // Runs at least once and stops only after the covered width passes width; e.g. width 200
        // with 16 px tiles draws 13 tiles (208 px) and the clip trims the last one. sprites[79]
        // needs a positive width for the loop to end.
        do
        {
            int drawX;

            drawX = i * sprites[79].labelWidth;
            sprites[79].drawLabel( g, x + drawX, y );
            coveredWidth  = coveredWidth + sprites[79].labelWidth;
            ++i;
        }
        while ( coveredWidth <= width );

        // End caps: sprites[78] at the left edge, and sprites[80] anchored by its right edge at x
        // + width (anchor 1).
        drawSprite( g, sprites[78], x, y, 0 );
        drawSprite( g, sprites[80], x + width, y, 1 );

        // 恢复剪切区域
        g.setClip( clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Draws the top bar once into an off-screen image as wide as the screen, so painting it later
     * takes a single drawImage.
     */
    public static final void buildTopBar()
    {
        if ( topBarImage != null )
        {
            return;
        }

        // 创建上边框图案
        ItemLabel sprite = sprites[0];
        // 图像是区块化拼接的
        topBarImage = Image.createImage( GameMain.getInstance().screenWidth, sprite.labelHeight);
        Graphics g = topBarImage.getGraphics();

        // One extra tile covers the remainder; e.g. width 240 with 50 px tiles gives 5 tiles
        // spanning 250 px, and the image bounds crop the excess.
        int count = (( GameMain.getInstance().screenWidth / (sprite.labelWidth) ) + 1 );
        for ( int i = 0; i < count; i++ )
        {
            // Each tile is placed at its column start plus half a tile width, and at half a tile
            // height.
            sprite.drawLabel(g, i * sprite.labelWidth + (sprite.labelWidth >> 1), ( sprite.labelHeight >> 1 ) );
        }
    }

    /**
     * Mirror of buildTopBar for sprites[1]; bodyHeight in initSprites subtracts this sprite's
     * height.
     */
    public static final void buildBottomBar()
    {
        if ( bottomBarImage != null )
        {
            return;
        }

        // 创建底部边框图案
        ItemLabel sprite = sprites[1];
        // 图像是区块化拼接的
        bottomBarImage = Image.createImage( GameMain.getInstance().screenWidth, sprite.labelHeight);
        Graphics g = bottomBarImage.getGraphics();
        // Same count rule as the top bar: width / tile + 1, so the bar always reaches the screen's
        // right edge.
        int count = (( GameMain.getInstance().screenWidth / sprite.labelWidth ) + 1 );
        for ( int i = 0; i < count; i++ )
        {
            sprite.drawLabel( g, (i * sprite.labelWidth) + (sprite.labelWidth >> 1), ( sprite.labelHeight >> 1 ) );
        }
    }


    /**
     * A single shared slot, not a stack: every saveClip overwrites the previous values, including
     * the calls made inside drawBars and drawBarsCentered.
     */
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;
    
    /**
    * 保存剪切区域
    */
    public final static void saveClip( Graphics g )
    {
        savedClipX = g.getClipX();
        savedClipY = g.getClipY();
        savedClipWidth = g.getClipWidth();
        savedClipHeight = g.getClipHeight();
    }

    /**
    * 恢复剪切区域
    */
    public final static void restoreClip( Graphics g)
    {
        g.setClip( savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }

    /**
     * 九宫格式边框：填充内部，平铺四边，再绘制四个角
     */
    private static final void drawFrame8(Graphics g, ItemLabel topLeft, ItemLabel topRight, ItemLabel bottomLeft, ItemLabel bottomRight, ItemLabel top, ItemLabel bottom, ItemLabel left, ItemLabel right, int x, int y, int width, int height, int bgcolor)
    {
        // Nine-slice order: fill the interior, tile the four edges between the corners, then draw
        // the corners last over the ends of the edges. The caller's clip is kept in locals because
        // fillRepeat changes the clip and does not restore it.
        int clipX      = g.getClipX();
        int clipY      = g.getClipY();
        int clipWidth  = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // Interior colour comes from the caller: 0xF8F7C9 for the cream frames, 0x0D458F for
        // paintDefaultPanel0.
        g.setColor( bgcolor );
        // The fill starts half an edge thickness plus the edge margin inside each side, so it lies
        // under the edge tiles and not outside them. Example: left.marginX 2 and left.labelWidth 8
        // with width 100 give a fill from x+6 that is 88 px wide, ending at x+94, 6 px from the
        // right.
        g.fillRect(left.marginX + (left.labelWidth >> 1) + x, top.marginY + (top.labelHeight >> 1) + y, width - (left.marginX << 1) - left.labelWidth, height - (top.marginY + (bottomLeft.labelHeight - bottom.marginY - bottom.labelHeight)) - (top.labelHeight >> 1) );

        // 绘制画面边框
        fillRepeat(g, top, topLeft.labelWidth + x, y, (width - topLeft.labelWidth) - topRight.labelWidth, height, true);
        // Bottom edge: its row starts one bottom-left corner height above y + height, between the
        // two lower corners.
        fillRepeat(g, bottom, bottomLeft.labelWidth + x, ( y + height ) - bottomLeft.labelHeight, width - (bottomLeft.labelWidth + bottomRight.labelWidth), height, true);
        // Vertical edges run between the upper and lower corner heights; fillRepeat's vertical
        // branch clips to the full screen width and ignores the width argument.
        fillRepeat(g, left, x, topLeft.labelHeight + y, width, height - (topLeft.labelHeight + bottomLeft.labelHeight), false );
        // Right edge tiles are drawn with anchor 0 at x + width, and the corner clip below is
        // reset by the restore at the end.
        fillRepeat(g, right, x + width, topRight.labelHeight + y, width, (height - topRight.labelHeight) - bottomRight.labelHeight, false );

        // 绘制四个角
        g.setClip( x, y, width, height);
        
        drawSprite(g, topLeft, x, y, 0);
        drawSprite(g, topRight, x + width, y, 0);
        drawSprite(g, bottomLeft, x, ( y + height ), 2);
        drawSprite(g, bottomRight, x + width, ( y + height ), 2);

        // Puts back the clip captured on entry, which the fillRepeat calls and the corner clip
        // replaced.
        g.setClip( clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Tiles one sprite along a run, with the tile count rounded up; e.g. width 50 with 16 px tiles
     * gives 3 remainder 2, so 4 tiles, and the clip trims the last. It leaves the clip changed, so
     * callers must restore it, as drawFrame8 does.
     */
    private static final void fillRepeat(Graphics g, ItemLabel sprite, int x, int y, int width, int height, boolean isHorizontal )
    {
        int num;
        if ( isHorizontal )
        {
           
            // Clip covers exactly the run, so the partly drawn last tile stops at x + width.
            g.setClip(x, y, width, height);
            num = width / sprite.labelWidth;

            if ( width % sprite.labelWidth != 0 )
            {
                 ++num;
            }
            // A zero-length run gives num 0 and draws nothing.
            if ( num <= 0 )
            {
                return;
            }

            for ( int i = 0; i < num; i++ )
            {
                drawSprite( g, sprite, x + ( i * sprite.labelWidth ), y, 0 );
            }
        }
        else
        {
           // The vertical clip spans the whole screen width and only limits rows to y..y+height.
           g.setClip(0, y, GameMain.getInstance().screenWidth, height);
           num = height / sprite.labelHeight;

           if ( height % sprite.labelHeight != 0 )
            {
                ++num;
            }
            if ( num <= 0 )
            {
                return;
            }

            for ( int i = 0; i < num; i++ )
            {
                drawSprite( g, sprite, x, y + ( i * sprite.labelHeight ), 0 );
            }
        }
    }

    // anchor: 0=左上, 1=右上, 2=左下, 3=右下, 4=上中, 5=下中
    public static final void drawSprite(Graphics g, ItemLabel sprite, int x, int y, int anchor)
    {
        // Moves the anchor point by the sprite's size before drawLabel; e.g. anchor 3 for a 20x10
        // sprite at (100,50) gives (80,40), anchor 4 gives (90,50). Anchor 0 and any value outside
        // 1-5 leave the point unchanged.
        int newX = x;
        int newY = y;
        switch ( anchor )
        {
            case 1:
                newX = x - sprite.labelWidth;
                break;
            case 2:
                newY = y - sprite.labelHeight;
                break;
            case 3:
                newX = x - sprite.labelWidth;
                newY = y - sprite.labelHeight;
                break;
            case 4:
                newX = x - (sprite.labelWidth >> 1);
                break;
            case 5:
                newX = x - (sprite.labelWidth >> 1);
                newY = y - sprite.labelHeight;
                break;
        }
        
        sprite.drawLabel(g, newX, newY );
    }

    private static void drawCenteredText(Graphics g, String text, int x, int y, int anchor )
    {
        TextDrawer.drawText(g, text, x, y, anchor);
    }

    /**
     * Per bar type: [0] holds percentage positions for the first bar sprite and [1] for the
     * second, both measured along the body length given to drawBars or drawBarsCentered. Example:
     * type 2 puts bar1 at 30% and 60% and bar2 at 10%, 30% and 90%.
     */
    public static final byte[][][] barSegments = {
        { { 30 }, { 10, 30, 90 } }, { { 60 }, { 30 } }, { { 30, 60 }, { 10, 30, 90 } }, { { 30, 60 }, { 10, 30, 90 } }
    };

    public static final int[][][] barLayouts = {
        { { 100, 50, 88, 127 }, { 88, 127, 162, 157 }, { 162, 157, 144, 208 }, { 144, 208, 95, 233 } },
        { { 87, 56, 75, 85 }, { 75, 85, 71, 234 }, { 71, 234, 60, 188 }, { 60, 188, 85, 150 },
          { 85, 150, 150, 188 }, { 150, 188, 210, 132 } },
        { { 57, 59, 76, 215 }, { 76, 215, 160, 228 }, { 160, 228, 166, 179 }, { 166, 179, 135, 145 },
          { 135, 145, 148, 95 } }
    };

    public static final int[][][] barTints = {
        { { 100, 50, 0 }, { 65, 125, 4 }, { 185, 150, 4 }, { 165, 205, 1 }, { 75, 230, 1 } },
        { { 85, 50, 0 }, { 56, 80, 4 }, { 55, 230, 1 }, { 80, 185, 4 }, { 105, 145, 2 }, { 170, 180, 1 }, { 200, 118, 2 } },
        { { 58, 55, 0 }, { 55, 210, 2 }, { 184, 220, 3 }, { 185, 170, 4 }, { 115, 135, 1 }, { 170, 90, 2 } }
    };

    /**
     * Places bar1 on the left edge (x) and bar2 on the right edge (x + width) at dy = y +
     * bodyHeight * percent / 100. Because positions scale from the full body height, not from the
     * current height, bars stay put while the frame grows and each appears once the frame clears
     * it. Example: bodyHeight 200, 30% gives y+60; a 20 px bar shows once height exceeds 80.
     */
    private static void drawBars(Graphics g, int type, ItemLabel bar1, ItemLabel bar2, int x, int y, int width, int height, int bodyHeight)
    {
        // Replaces whatever a caller had stored in the shared clip slot.
        saveClip( g );
        for ( int i = 0; i < barSegments[type][0].length; i++ )
        {
            int dy = y + ( ( bodyHeight * barSegments[type][0][i] ) / 100 );
            // A bar is drawn only when its whole height ends above y + height.
            if ( dy + bar1.labelHeight < y + height )
            {
                drawSprite( g, bar1, x, dy, 0 );
            }
        }
        for ( int i = 0; i < barSegments[type][1].length; i++ )
        {
            int dy = y + ( ( bodyHeight * barSegments[type][1][i] ) / 100 );
            if ( dy + bar2.labelHeight < y + height )
            {
                drawSprite( g, bar2, x + width, dy, 0 );
            }
        }
        restoreClip( g );
    }

    /**
     * Horizontal counterpart of drawBars: the span (passed as bodyHeight) is centred in width, and
     * each bar is drawn at startX + span * percent / 100 along the top edge (bar1) or bottom edge
     * (bar2).
     */
    private static void drawBarsCentered(Graphics g, int type, ItemLabel bar1, ItemLabel bar2, int x, int y, int width, int height, int bodyHeight)
    {
        saveClip( g );
        // Example: width 200 and span 160 give startX = x+20; 30% then gives dx = x+20+48 = x+68.
        int startX = x + ( ( width - bodyHeight ) >> 1 );
        for ( int i = 0; i < barSegments[type][0].length; i++ )
        {
            int dx = startX + ( ( bodyHeight * barSegments[type][0][i] ) / 100 );
            // A bar is drawn only if half its width fits inside both (x, x + width) bounds.
            if ( ( dx - ( bar1.labelWidth >> 1 ) > x )
                    && ( dx + ( bar1.labelWidth >> 1 ) < x + width ) )
            {
                drawSprite( g, bar1, dx, y, 0 );
            }
        }
        for ( int i = 0; i < barSegments[type][1].length; i++ )
        {
            int dx = startX + ( ( bodyHeight * barSegments[type][1][i] ) / 100 );
            if ( ( dx - ( bar2.labelWidth >> 1 ) > x )
                    && ( dx + ( bar2.labelWidth >> 1 ) < x + width ) )
            {
                drawSprite( g, bar2, dx, y + height, 0 );
            }
        }
        restoreClip( g );
    }

    // 显示模式
    private int mode;

    // 展开动画进度
    private int animOffset;

    /**
     * Sprite index of the header icon in paintList; -1 means no icon, and 81 and 82 also show the
     * on and off texts.
     */
    private int iconIndex;

    /**
     * Item index shown in the first visible row; ensureVisible keeps selected within the
     * visibleCount rows from here.
     */
    private int scrollIndex;

    protected ScrollText scrollBar; // 底部滚动文本条

    /**
     * While non-null, handleKey returns -1 for every key; paintMessageBox clears it once the box
     * reports finished.
     */
    private ScrollText messageBox;

    /**
     * Drawn by paintSingleItem and paintDetails; null skips the title.
     */
    private String title;

    // 软按键标识
    private byte[] bottomIcons;

    /**
     * Set by paintBody once the frame is full, by modes 5 and 6 on every paint, and by
     * startAnimation; the key branches for modes 2, 4-7, 9 and the default branch ignore keys
     * until it is true.
     */
    boolean active;

    /**
     * The height paintBody last reported, or bodyHeight once the frame is fully open.
     */
    private int contentBottom;

    /**
     * Common setup for every public constructor; only the mode, not the constructor, decides
     * painting and key handling afterwards.
     */
    private MenuScreen(int type, int x, int y, int width, int height)
    {
        lineHeight = GameMain.getInstance().fontHeight;
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.mode = type;
        this.selected = 0;
        this.scrollIndex = 0;
        // -1 in a soft-key slot means paintIcons draws nothing there.
        this.bottomIcons = new byte[3];
        this.bottomIcons[0] = -1;
        this.bottomIcons[1] = -1;
        this.bottomIcons[2] = -1;
        // Placeholder row count until layoutRows replaces it with the number of rows that fit.
        this.visibleCount = 10;

        // Runs before the chained constructors read sprites[79] or the content rectangle, both of
        // which depend on it.
        initSprites();
    }

    // 带图标的列表菜单
    public MenuScreen(int type, String[] items, int[] itemKeys, ItemLabel[] itemIcons)
    {
        // Full-width list from y 23 down to 33 px above the screen bottom; e.g. screen height 320
        // gives height 320 - 23 - 33 = 264.
        this(type, 0, getBorderWidth(), GameMain.getInstance().screenWidth, GameMain.getInstance().screenHeight - getBorderWidth() - getBorderHeight());
        
        this.items     = items;
        this.itemKeys  = itemKeys;
        this.iconIndex = -1;
        // The ticker sits in the bottom 60 px strip that layoutRows leaves out: 20 px in from each
        // side, 40 px above the screen's bottom edge.
        this.scrollBar = new ScrollText("", left + 20, top + this.height - 60 + 20, this.width - 20 - 20, 20);
        this.scrollBar.startAnimation( (byte )-2);
        this.scrollBar.setTicker(true);
        this.itemIcons = itemIcons;
        // Mode 5 paints a 30 px header below the list (paintList with true); mode 6 has none, so
        // it reserves no margin.
        int bottomMargin = 30;
        if ( this.mode == 6 )
        {
            bottomMargin = 0;
        }
        // Row height follows the highlight strip tile, so every row matches the strip paintDivider
        // draws.
        this.layoutRows( this.top, ( this.height - bottomMargin ) - 60, sprites[79].labelHeight );
    }

    /**
     * Titled icon list in mode 4; rows are sized to the tallest icon and laid out inside the
     * shared content rectangle.
     */
    public MenuScreen(int x, int y, int width, int height, String[] items, ItemLabel[] itemIcons, String title )
    {
        this( 4, x, y, width, height );
        this.items     = items;

        this.title     = title;
        this.itemIcons = itemIcons;
        this.iconIndex = -1;
        
        // With an empty icon array maxHeight stays 0 and rows are only the 5 px gap that
        // layoutRows adds.
        int maxHeight = 0;
        for ( int i = 0; i < itemIcons.length; i++ )
        {
            if (itemIcons[i].labelHeight > maxHeight)
            {
               maxHeight = itemIcons[i].labelHeight;
            }
        }
        this.layoutRows( contentY, contentHeight, maxHeight );
    }

    /**
     * Mode 1 grid with the cursor starting in the centre cell (1,1).
     */
    public MenuScreen(int x, int y, int width, int height, ItemLabel[][] itemIcons, boolean[][] enabled)
    {
        this( 1, x, y, width, height );
        this.gridTiles = itemIcons;
        this.gridEnabled = enabled;
        this.cursorRow = 1;
        this.cursorCol = 1;
        int count = gridEnabled.length;
        for ( int i = 0; i < count; i++ )
        {
            int length = gridEnabled[i].length;
            for ( int j = 0; j < length; j++ )
            {
                // Writes into the caller's enabled array, so cells without a tile can never be
                // entered from handleKey.
                if ( itemIcons[i][j] == null )
                {
                    enabled[i][j] = false;
                }
            }
        }
        this.iconIndex = -1;
    }

    // 文本显示（模式 8 时不换行）
    public MenuScreen(int mode, int x, int y, int width, int height, String text )
    {
        // The chained constructor sets mode, so modes 8, 7 and 2 all get their wrapped or
        // single-line text here.
        this( mode, x, y, width, height );
        this.iconIndex  = -1;
        // Mode 8 keeps the text as one unwrapped line.
        if ( mode == 8 )
        {
            this.items     = new String[] { text };
            return;
        }

        // Wraps to the shared contentWidth, not to this screen's width.
        this.items     = TextWrapper.wrap(text, GameMain.getInstance().font, contentWidth );
    }

    // 可滚动的排版文本
    public MenuScreen(int x, int y, int width, int height, String text)
    {
        // Mode 7; items is still filled by the chained constructor, so getItemCount reports the
        // wrapped line count even though painting uses richText.
        this( 7, x, y, width, height, text );

        // Laid out in the shared content rectangle with the game font, independent of the given
        // position and size.
        this.richText = new TextWrapper(text, contentX, contentY, contentWidth, contentHeight, GameMain.getInstance().font );
        this.richText.layout();
    }

    // 分页列表
    public MenuScreen(int x, int y, int width, int height, int iconIndex, int pageCount)
    {
        this( 2, x, y, width, height, "" );
        this.iconIndex  = iconIndex;
        // An array of nulls: paintScrollList never reads these strings and labels each row from
        // its index.
        this.items      = new String[pageCount];
        this.scrollIndex = 0;
        // Row height comes from the height of the font for label style 93, the same style
        // paintScrollList draws with.
        this.layoutRows(contentY, contentHeight, ItemLabel.fontFor(93).getHeight());
    }

    /**
     * Draws the mode's content, then resets the clip to the full screen and draws the message box
     * and soft-key icons last, so they sit on top of every mode. A mode with no case draws only
     * those overlays.
     */
    protected final void paint( Graphics g )
    {

        g.setFont( GameMain.getInstance().font);
        switch ( this.mode )
        {
            case 0:
            {
                paintSingleItem(g);
                break;
            }
            case 1:
            {
                paintGrid(g);
                break;
            }
            case 2:
            {
                paintScrollList(g);
                break;
            }
            case 4:
            {
                paintGridItems(g);
                break;
            }
            case 5:
            {
                // The list modes have no expanding frame (paintList never calls paintBody), so
                // keys are enabled on the first paint.
                this.active = true;
                paintList(g, true);
                break;
            }
            case 6:
            {
                this.active = true;
                paintList(g, false);
                break;
            }
            case 7:
            {
                paintRichText(g);
                break;
            }
            case 8:
            {
                // Mode 8 draws the ticker, then clips the centred text lines to the area
                // ScrollText.applyClip sets from it.
                saveClip( g );
                this.scrollBar.paint( g);
                ScrollText.applyClip( g, this.scrollBar);
                
                drawStringList( g, this.items, contentX, contentY, contentWidth, contentHeight);
                restoreClip( g);
                break;
            }
            case 9:
            {
                saveClip( g );
                // Full-screen clip first so the background and frame draw completely, then the
                // clip shrinks to the current body height so the details appear only inside the
                // opened frame.
                g.setClip( 0, 0, GameMain.getInstance().screenWidth, GameMain.getInstance().screenHeight );
                int bodyHeight = paintBody(g);
                g.setClip( 0, sprites[0].labelHeight, GameMain.getInstance().screenWidth, bodyHeight);
                paintDetails(g);
                restoreClip( g );
                break;
            }
        }
        g.setClip( 0, 0, GameMain.getInstance().screenWidth, GameMain.getInstance().screenHeight );
        paintMessageBox( g );
        paintIcons( g, this.bottomIcons );
    }

    /**
     * Feeds the key stored on GameMain into handleKey and passes on its result.
     */
    protected final int pollKey()
    {
        return handleKey(GameMain.getInstance().pendingKey);
    }

    private int cursorRow;

    private int cursorCol;

    /* ---- 按键处理 ---- */
    protected final int handleKey(int keyCode) {
        // Results: -1 means nothing to report; Integer.MAX_VALUE answers key 2 in most modes;
        // Integer.MIN_VALUE answers keys 1, 7 and 15 in modes 8 and 9; list modes return an item
        // index (plus 100 in mode 5); mode 1 returns row * 10 + col. An open message box swallows
        // every key.
        if (messageBox != null)
            return -1;

        switch (mode) {
        case 1: // 方向网格，光标每次从中心出发
            // Mode 1 resets the cursor to the centre on every key, so each result is the centre or
            // one neighbour of it: key 2 gives 11, key 3 gives 10, key 4 gives 12, key 5 gives 1
            // and key 6 gives 21. A disabled neighbour falls through to -1.
            cursorRow = 1;
            cursorCol = 1;

            switch (keyCode) {
            case 2:
                return cursorRow * 10 + cursorCol;

            case 3:
            case 12:
                if (gridEnabled[cursorRow][cursorCol - 1]) {
                    cursorCol--;
                    return cursorRow * 10 + cursorCol;
                }
                break;

            case 4:
            case 18:
                if (gridEnabled[cursorRow][cursorCol + 1]) {
                    cursorCol++;
                    return cursorRow * 10 + cursorCol;
                }
                break;

            case 5:
            case 14:
                if (gridEnabled[cursorRow - 1][cursorCol]) {
                    cursorRow--;
                    return cursorRow * 10 + cursorCol;
                }
                break;

            case 6:
            case 16:
                if (gridEnabled[cursorRow + 1][cursorCol]) {
                    cursorRow++;
                    return cursorRow * 10 + cursorCol;
                }
                break;

            default:
                break;
            }
            break;

        case 7: // 排版文本
            // Any key other than 2 scrolls the text once; nothing happens before the frame is
            // fully open.
            if (active) {
                switch (keyCode) {
                case 2:
                    return Integer.MAX_VALUE;

                default: // 滚动
                    richText.scroll();
                    break;
                }
            }
            break;

        case 9:
            // Confirm keys report Integer.MIN_VALUE here rather than an index, since mode 9 shows
            // text with nothing to select.
            if (active) {
                switch (keyCode) {
                case 1:
                case 7:
                case 15:
                    return Integer.MIN_VALUE;

                case 2:
                    return Integer.MAX_VALUE;

                default:
                    break;
                }
            }
            break;

        case 2:
        case 4:
        case 5:
        case 6:
            if (active) {
                switch (keyCode) {
                // GameMain.onSelect runs before the empty check. Mode 5 adds 100 so callers can
                // tell its results apart: selected 3 returns 103.
                case 1: {
                    GameMain.getInstance().onSelect();
                    int count = items.length;
                    if (count == 0)
                        return -1;
                    if (mode == 5)
                        return selected + 100;
                    return selected;
                }

                case 2:
                    return Integer.MAX_VALUE;

                // Wraps from the first item to the last; on an empty list this leaves selected at
                // -1, and moving the other way resets it to 0.
                case 3:
                case 5:
                case 12:
                case 14:
                    selected--;
                    selected = selected < 0 ? items.length - 1 : selected;
                    break;

                case 4:
                case 6:
                case 16:
                case 18:
                    selected++;
                    selected = selected > items.length - 1 ? 0 : selected;
                    break;

                // Keys 7 and 15 return the index without calling onSelect and without the mode-5
                // offset.
                case 7:
                case 15:
                    if (items.length == 0)
                        return -1;
                    return selected;

                default:
                    break;
                }
            }
            // Runs for every key in these modes, even before active is set, keeping the selected
            // row in view.
            ensureVisible(selected);
            break;

        case 8: // 文本滚动器
            // Mode 8 ignores keys until the ticker has finished.
            if (scrollBar.isFinished()) {
                switch (keyCode) {
                case 1:
                case 7:
                case 15:
                    return Integer.MIN_VALUE;

                case 2:
                    return Integer.MAX_VALUE;

                default:
                    break;
                }
            }
            break;

        // Modes 0 and 3 fall here; confirm keys return selected even when the list is empty.
        default: // 列表样式
            if (active) {
                switch (keyCode) {
                case 1:
                case 7:
                case 15:
                    return selected;

                case 2:
                    return Integer.MAX_VALUE;

                case 3:
                case 5:
                case 12:
                case 14:
                    selected--;
                    selected = selected < 0 ? items.length - 1 : selected;
                    break;

                case 4:
                case 6:
                case 16:
                case 18:
                    selected++;
                    selected = selected > items.length - 1 ? 0 : selected;
                    break;

                default:
                    break;
                }
            }
            break;
        }
        return -1;
    }

    /**
     * Does not move the scroll window; ensureVisible runs on the next key handled by the list
     * modes.
     */
    protected final void setSelected(int selected) {
        this.selected = selected;
    }

    protected final int getSelected() {
        return selected;
    }

    /**
     * Draws a 3x3 layout 36 px apart around the screen centre: the first index shifts x and the
     * second shifts y, so gridTiles[0][1] lands at (centerX-36, centerY).
     */
    private final void paintGrid(Graphics g)
    {
        int centerX = left + (width >> 1);
        int centerY = top + (height >> 1);
        for ( int i = 0; i < this.gridTiles.length; i++ )
        {
            for ( int j = 0; j < this.gridTiles[i].length; j++ )
            {
                if ( this.gridTiles[i][j] != null )
                {
                    if ( !this.gridEnabled[i][j] )
                    {
                        if ( i == 0 && j == 1 )
                        {
                            sprites[33].drawLabel( g, centerX + ( ( i - 1 ) * 36 ), centerY + ( ( j - 1 ) * 36 ) );
                        }
                        else if ( i == 1 && j == 0 )
                        {
                            sprites[98].drawLabel( g, centerX + ( ( i - 1 ) * 36 ), centerY + ( ( j - 1 ) * 36 ) );
                        }
                        else if ( i == 1 && j == 2 )
                        {
                            sprites[99].drawLabel( g, centerX + ( ( i - 1 ) * 36 ), centerY + ( ( j - 1 ) * 36 ) );
                        }
                    }
                    else
                    {
                        this.gridTiles[i][j].drawLabel(g, centerX + ( ( i - 1 ) * 36 ), centerY + ( ( j - 1 ) * 36 ) );
                    }
                }
            }
        }
    }

    /**
     * Draws up to three soft-key sprites: a left slot inset by half of sprites[23]'s width plus 1,
     * a centre slot, and a right slot mirrored from the right edge. Example: a 30 px sprites[23]
     * puts the left slot at x 16 and the right at screenWidth - 16. indices needs at least 3
     * entries.
     */
    public final static void paintIcons(Graphics g, byte[] indices)
    {
        int len    = indices.length;
        int[] iconX = new int[len];
        int x      = ( sprites[23].labelWidth >> 1 ) + 1;
        if ( indices[0] != -1 )
        {
            iconX[0] = x;
        }
        if ( indices[1] != -1 )
        {
            iconX[1] = GameMain.getInstance().screenWidth >> 1;
        }
        if ( indices[2] != -1 )
        {
            iconX[2] = GameMain.getInstance().screenWidth - x;
        }

        for ( int i = 0; i < indices.length; i++ )
        {

            if ( indices[i] != -1 )
            {
                int y = sprites[indices[i]].labelHeight >> 1;
                drawSprite(g, sprites[indices[i]], iconX[i], ( GameMain.getInstance().screenHeight - 9 ) - y, 0 );
            }
        }
    }

    // 设置软按键标识（0=左软键，1=中间键，2=右软键）
    protected final void setSoftKeys(int left, int center, int right)
    {
        // Stored as bytes, so only indices -1..127 survive unchanged.
        this.bottomIcons[0] = (byte) left;
        this.bottomIcons[1] = (byte) center;
        this.bottomIcons[2] = (byte) right;
    }

    protected final void setIconIndex(int index) {
        this.iconIndex = index;
    }

    protected final void setTitle(String title) {
        this.title = title;
    }

    // 滚动文本消息框
    protected final void showMessage(String text, boolean ticker) {
        // Both box sides are half the screen width, centred on the screen; e.g. 240x320 gives a
        // 120x120 box at (60,100).
        int boxWidth = GameMain.getInstance().screenWidth >> 1;
        int boxHeight = GameMain.getInstance().screenWidth >> 1;
        int boxX = (GameMain.getInstance().screenWidth - boxWidth) >> 1;
        int boxY = (GameMain.getInstance().screenHeight - boxHeight) >> 1;
        this.messageBox = new ScrollText(text, boxX, boxY, boxWidth, boxHeight);
        this.messageBox.setAnimation((byte) 1);
        this.messageBox.setTicker(ticker);
    }

    /**
     * Paints the open message box each frame and drops it once it reports finished, which lets
     * handleKey accept keys again.
     */
    private final void paintMessageBox(Graphics g)
    {
        if ( this.messageBox != null )
        {
            
            this.messageBox.paint( g );
            
            if ( this.messageBox.isFinished() )
            {
                this.messageBox = null;
            }
        }
    }

    /**
     * 替换列表内容，并按物品类型选择图标
     *
     * @param items
     * @param itemKeys
     */
    protected final void setItems(String[] items, int[] itemKeys)
    {
        this.items    = items;
        this.itemKeys = itemKeys;
        this.selected = 0;
        // Rebuilds icons from each key's category in column 1 of GameConfig.itemTable: 3 gives
        // sprite 105, 0 and 2 give 102, 1 gives 103 and 4 gives 106. Any other value leaves that
        // slot null.
        this.itemIcons = new ItemLabel[ this.itemKeys.length ];
        for (int i = 0; i < this.itemIcons.length; i++)
        {
             if ( GameConfig.itemTable[itemKeys[i]][1] == 3 )
            {
               this.itemIcons[i] = sprites[105];
            }
            else if ( GameConfig.itemTable[itemKeys[i]][1] == 0 )
            {
                this.itemIcons[i] = sprites[102];
               
            }
            else if ( GameConfig.itemTable[itemKeys[i]][1] == 1 )
            {
                this.itemIcons[i] = sprites[103];
            }
            else if ( GameConfig.itemTable[itemKeys[i]][1] == 2 )
            {
                 this.itemIcons[i] = sprites[102];
            }
            else if ( GameConfig.itemTable[itemKeys[i]][1] == 4 )
            {
                this.itemIcons[i] = sprites[106];
            }
        }
        // Soft keys follow the new list's emptiness.
        this.updateSoftKeys();
        // Same margins as the icon-list constructor, so a replaced list keeps the layout it was
        // built with.
        int bottomMargin = 30;
        if ( this.mode == 6 )
        {
            bottomMargin = 0;
        }

        this.layoutRows( this.top, ( this.height - bottomMargin ) - 60, sprites[79].labelHeight );
        // selected was reset to 0, so this scrolls back to the top of the list.
        this.ensureVisible( this.selected );
        
        // Asks the VM to reclaim the replaced arrays; the VM may ignore the request.
        System.gc();
    }

    /**
     * Centres each line horizontally by its measured width and the whole block vertically; e.g.
     * height 100 with a 16 px font and 3 lines starts at y + 26. Blocks taller than height start
     * above y.
     */
    public static final void drawStringList(Graphics g, String[] items, int x, int y, int width, int height )
    {
        if ( items.length <= 0 )
        {
           return;
        }

        int itemHeight = GameMain.getInstance().fontHeight;
        int count = items.length;
        // 垂直方向居中
        int startY = y + ( ( height - ( itemHeight * count ) ) >> 1 );
        
        for ( int i = 0; i < count; i++ )
        {
           
            // Measured per line, so lines of different lengths each get their own centring.
            int textWidth = TextDrawer.measureText( items[i] );
            int startX = x + ( ( width - textWidth ) >> 1 );
           
            g.setColor( 0 );
            
            TextDrawer.drawTextAligned( g, items[i], startX, ( startY + ( i * itemHeight) ), 0, 94 );
        }
    }

    /**
     * Left-aligned variant: lines start at x and only the block is centred vertically.
     */
    private static void drawStringListSimple(Graphics g, String[] items, int x, int y, int height )
    {
        if ( items.length <= 0 )
        {
           return;
        }

        int itemHeight = GameMain.getInstance().fontHeight;
        int count = items.length;
        int startY = y + ( ( height - ( itemHeight * count ) ) >> 1 );
        int startX = x;
        for ( int i = 0; i < count; i++ )
        {
            g.setColor( 0 );
            TextDrawer.drawText( g, items[i], startX, ( startY + ( i * itemHeight) ), 0 );
        }
    }

    /**
     * Tiles sprites[138] across width with caps 137 and 139, then draws yellow text centred on the
     * bar; the caller's clip is restored at the end.
     */
    public static final void drawTitleBar(Graphics g, String text, int x, int y, int width )
    {
        int clipX      = g.getClipX();
        int clipY      = g.getClipY();
        int clipWidth  = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        int barHeight = sprites[138].labelHeight;
        g.setClip(x, y, width, barHeight);

        // One extra tile covers the remainder, trimmed by the clip set just above.
        int count = (width / sprites[138].labelWidth) + 1;
        
        for ( int i = 0; i < count; i++ )
        {
            drawSprite( g, sprites[138], (x + (i * sprites[138].labelWidth)), y, 0 );
        }

        drawSprite( g, sprites[137], x, y, 0 );
        drawSprite( g, sprites[139], x + width, y, 0 );

        g.setColor(0xffff00);
       
        // Bottom-anchored at y + (barHeight + fontHeight)/2 - 1, which centres the text line
        // vertically in the bar; e.g. bar 30 and font 16 put the baseline at y+22.
        TextDrawer.drawText( g, text, x + (width >> 1), ( y + (( barHeight + GameMain.getInstance().fontHeight) >> 1) ) - 1, Graphics.BOTTOM | Graphics.HCENTER);

        // 恢复剪切区域
        g.setClip( clipX, clipY, clipWidth, clipHeight );
    }

    private final void layoutRows(int y, int height, int rowHeight)
    {
        // Adds a 5 px gap to the given height. If every item fits, the area loses only 5 px;
        // otherwise it also loses two arrow heights for the scroll arrows. Example: height 200,
        // row 25+5 = 30, 10 items: 6 rows fit, fewer than 10, so with 10 px arrows 175 px remain
        // and 5 rows show. items must be non-null.
        this.rowHeight = rowHeight + 5;
        int availH;

        if ((height / this.rowHeight) >= items.length)
            availH = height - 5;
        else
            availH = height - (sprites[83].labelHeight << 1) - 5;

        this.visibleCount = availH / this.rowHeight;
        // Capped at items.length, so a short list shows no empty rows and an empty list gets 0
        // rows.
        this.visibleCount = Math.min(this.visibleCount, items.length);
        int blockH = this.visibleCount * this.rowHeight;
        // listY is the centre of the first row: the block is centred in the area and then shifted
        // down half a row. Example: height 200, row 30, 5 visible rows: blockH 150 and listY = y +
        // 40, so the block spans y+25..y+175.
        this.listY = y + ((height - blockH + this.rowHeight) >> 1);
    }

    // 绘制带图标的滚动列表
    private final void paintList(Graphics g, boolean includeIcon)
    {
        paintBackground(g);
        // The bottom 60 px are left for the ticker; the mode-5 header takes another 30 px and sits
        // directly below the list panel.
        int totalH = this.height - 60;

        if ( includeIcon )
        {
            totalH -= 30;
            paintHeader(g, totalH);
        }

        paintDefaultPanel0( g, left, top, width, totalH);

        if ( this.iconIndex != -1 )
        {
            // The header icon is drawn at the screen's centre x and 10 px plus half its height
            // from the top; label style 94 draws the on or off text at the same point.
            drawSprite(g, sprites[iconIndex], GameMain.getInstance().screenWidth >> 1, 10 + (sprites[iconIndex].labelHeight >> 1), 0);
            String toggleText = "";
            if ( this.iconIndex == 81 )
            {
                toggleText = GameConfig.texts[GameConfig.onText];
            }
            else if ( this.iconIndex == 82 )
            {
                toggleText = GameConfig.texts[GameConfig.offText];
            }

            ItemLabel.drawCentered( g, 94, toggleText, GameMain.getInstance().screenWidth >> 1, 10 + (sprites[iconIndex].labelHeight >> 1));
        }

        int centerX = left + (width >> 1);
        int count = this.visibleCount;
        // rowY is the top of each row, since listY is the row centre.
        int y = listY - (rowHeight >> 1);
        int rowH = rowHeight;
        // Arrows appear only when the list is longer than the visible window.
        boolean showArrows = visibleCount < items.length;

        for ( int i = 0; i < count; i++ )
        {
            int rowY = y + i * rowH;
            int itemIdx = i + this.scrollIndex;
            if ( i == 0 && showArrows )
            {
                // The arrow above the first row and the arrow below the last row are each offset
                // by half their own height from the row edge.
                drawScrollArrow(g, centerX, rowY - (sprites[83].labelHeight >> 1), 0);
            }
            if ( i == count - 1 && showArrows )
            {
                drawScrollArrow(g, centerX, rowY + rowH + (sprites[84].labelHeight >> 1), 1);
            }
            // Each row box is inset 15 px from both sides and filled before the outline and
            // highlight are drawn over it.
            int itemW = width - 30;
            g.setColor( 0x132947 );
            // sprites[79] is the tile used by paintDivider, so the highlight matches the row height.
            g.fillRect(left + 15, rowY, itemW, sprites[79].labelHeight);
            g.setColor( 0x1A539E );
            g.drawRect(left + 15, rowY, itemW, sprites[79].labelHeight);
            g.drawRect(left + 15, 1 + rowY, itemW, sprites[79].labelHeight);
            // The selected row gets the tiled highlight strip on top of its box.
            if ( itemIdx == selected )
            {
                paintDivider(g, left + 15, rowY, width - 30);
            }
            int textY = rowY + (sprites[79].labelHeight >> 1);
            // Bottom-anchored half a line below the row centre, so the text sits vertically
            // centred in the row.
            drawCenteredText(g, items[itemIdx], centerX, textY + (lineHeight >> 1), Graphics.BOTTOM | Graphics.HCENTER );
            if ( itemIcons != null )
            {
                // Icon placed 5 px in from the row box's left edge, shifted by half its width.
                int iconX = left + 15 + (itemIcons[itemIdx].labelWidth >> 1) + 5;
                drawSprite(g, itemIcons[itemIdx], iconX, textY, 0);
            }
        }

        // scrollBar exists only when built by the icon-list constructor.
        if ( count > 0 && this.scrollBar != null)
        {
            scrollBar.paint( g );
        }
    }

    /**
    * 滚动列表，使指定项位于可见范围内
    *
    * @param itemIndex
    */
    private final void ensureVisible(int itemIndex)
    {
        // Steps scrollIndex one row at a time until itemIndex is inside [scrollIndex, scrollIndex
        // + visibleCount). Example: 5 visible rows, scrollIndex 0 and itemIndex 9 end at
        // scrollIndex 5; wrapping back to 0 walks it back to 0. A non-empty list needs
        // visibleCount above 0, or the loop cannot end.
        if ( this.items.length <= 0 )
        {
            return;
        }

        while ( true )
        {
            if ( itemIndex < this.scrollIndex )
            {
                --this.scrollIndex;
                continue;
            }
            
            if ( itemIndex < this.scrollIndex + visibleCount )
            {
                // Clamps the final window start into 0..items.length.
                this.scrollIndex = Math.min( this.scrollIndex, this.items.length);
                this.scrollIndex = Math.max( 0, this.scrollIndex);
                break;
            }
            
            ++this.scrollIndex;
        }
    }

    /**
     * Mode 2: draws page labels through the expanding body frame, clipped to its current height,
     * marking the selected page with sprites[27] on both sides.
     */
    private final void paintScrollList(Graphics g)
    {
        saveClip( g );
        paintBackground(g);
        
        int bodyH = paintBody(g);
        g.setClip( 0, sprites[0].labelHeight, GameMain.getInstance().screenWidth, bodyH );
        
        int centerX = left + (width >> 1);
        int rowH = rowHeight;
        int itemCount = this.items.length;
       
        int y = listY;
        boolean showArrows = visibleCount < items.length;

        for ( int i = 0; i < visibleCount; i++ )
        {
           
            // Folds an index one list length out of range back into 0..itemCount-1.
            int actualIndex = i + this.scrollIndex;
            
            if ( actualIndex < 0 )
            {
                actualIndex += itemCount;
            }
            
            if ( actualIndex >= itemCount )
            {
                actualIndex -= itemCount;
            }
            
            int drawY = y + i * rowH;
            
            // Here the arrows sit a full row beyond the first and last rows, unlike the
            // half-height offsets in paintList.
            if ( i == 0 && showArrows )
            {
                drawScrollArrow(g, centerX, drawY - rowH, 0);
            }
            
            if ( i == visibleCount - 1 && showArrows )
            {
                drawScrollArrow(g, centerX, drawY + rowH, 1);
            }
            
            // Label is the page text, a space and the 1-based page number; index 0 shows page 1.
            String pageText = GameConfig.texts[GameConfig.pageText] + " " + (actualIndex + 1);
            ItemLabel.drawCentered( g, 93, pageText, centerX, drawY);
            
            if ( actualIndex ==  selected )
            {
                // The two markers sit one full text width to the left and to the right of the
                // centre.
                int textWidth = ItemLabel.measureWidth( 93, pageText );
                sprites[27].drawLabel( g, centerX - textWidth, drawY );
                sprites[27].drawLabel( g, centerX + textWidth, drawY );
            }
        }
       restoreClip( g );
    }

    /**
     * @return -1 如果列表为空引用
     */
    protected final int getItemCount()
    {
        // Returns -1 only for a null array, so callers can tell it from an empty list (0).
        if ( this.items == null )
        {
            return -1;
        }
        
        return this.items.length;
    }

    /**
    * 绘制标题与详细文本
    */
    private final void paintDetails(Graphics g)
    {
        // Title in red at the top of the content area, centred on this screen's width.
        if ( this.title != null )
        {
            g.setColor( 0x00ff0000 );
            TextDrawer.drawText( g, this.title, left + (width >> 1), contentY, Graphics.HCENTER | Graphics.TOP );
        }
        
        if ( this.items != null )
        {
            // Several wrapped lines are left-aligned as a block; a single line is centred both
            // ways.
            if ( this.items.length > 1 )
            {
                drawStringListSimple(g, items, contentX, contentY, contentHeight );
            }
            else
            {
               drawStringList(g, items, contentX, contentY, contentWidth, contentHeight );
            }
        }
    }

    private final void paintRichText(Graphics g)
    {
        // Clipping to the frame's current body height reveals the text as the frame opens.
        int bodyH = paintBody(g);
        g.setClip(0, sprites[0].labelHeight, GameMain.getInstance().screenWidth, bodyH);
        richText.paint(g);
        g.setClip(0, 0, GameMain.getInstance().screenWidth, GameMain.getInstance().screenHeight);
    }

    private final void paintGridItems(Graphics g)
    {
        // Mode 4: icons in rows centred on the screen, with sprites[27] markers either side of the
        // selected icon.
        int bodyH = paintBody(g);
        g.setClip( 0, sprites[0].labelHeight, GameMain.getInstance().screenWidth, bodyH );
        int centerX = left + (width >> 1);
        int y = listY;
        boolean showArrows = visibleCount < items.length;

        for ( int i = 0; i < visibleCount; i++)
        {
            int itemIdx = i + this.scrollIndex;
            int drawY = y + i * rowHeight;
           
            // Arrows are offset from the row centre by half the arrow height plus half a row; e.g.
            // row 30 and arrow 10 put the upper arrow 20 px above the first row.
            if ( i == 0 && showArrows )
            {
                drawScrollArrow(g, centerX, drawY - (sprites[83].labelHeight + rowHeight >> 1), 0);
            }
            
            if ( i == visibleCount - 1 && showArrows )
            {
                drawScrollArrow(g, centerX, drawY + (sprites[84].labelHeight + rowHeight >> 1), 1);
            }
           
            // Markers sit outside the icon's half-width with a gap of one marker width on each
            // side.
            if ( itemIdx == this.selected )
            {
                sprites[27].drawLabel( g, centerX - (this.itemIcons[itemIdx].labelWidth >> 1) - sprites[27].labelWidth, drawY );
                sprites[27].drawLabel( g, centerX + (this.itemIcons[itemIdx].labelWidth >> 1) + sprites[27].labelWidth, drawY );
            }
            drawSprite(g, this.itemIcons[itemIdx], centerX, drawY, 0);
        }
        g.setClip( 0, 0, GameMain.getInstance().screenWidth, GameMain.getInstance().screenHeight );
    }

    // 单项显示模式：标题与 "<  当前项  >"
    private final void paintSingleItem(Graphics g)
    {
        // Mode 0 shows only the selected item, wrapped in angle brackets, at the vertical middle
        // of this screen; items must be non-empty.
        int bodyH = paintBody(g);
        g.setClip( 0, sprites[0].labelHeight, GameMain.getInstance().screenWidth, bodyH );
        int index = this.selected;
        g.setColor( 0x00ffff00 );
        if ( this.title != null )
        {
            TextDrawer.drawText( g, this.title, left + (width >> 1), this.top + 10, Graphics.HCENTER | Graphics.TOP );
        }
        g.setColor( 0 );
        TextDrawer.drawText( g, "<  " + items[index] + "  >", left + (width >> 1), this.top + (height >> 1), Graphics.HCENTER | Graphics.TOP );
        g.setClip( 0, 0, GameMain.getInstance().screenWidth, GameMain.getInstance().screenHeight );
    }

    // 根据列表是否为空设置软键图标
    protected final void updateSoftKeys()
    {
        // Sprite indices 17, 20 and 18 for the three slots; an empty list keeps only the
        // right-hand slot.
        if ( this.items.length > 0 )
        {
            setSoftKeys(17, 20, 18);
        }
        else
        {
            setSoftKeys(-1, -1, 18 );
        }
    }

    /**
     * Direction 0 draws sprites[83], used above the first row, and 1 draws sprites[84], used below
     * the last; other values draw nothing.
     */
    private static void drawScrollArrow(Graphics g, int x, int y, int direction)
    {
        switch ( direction )
        {
            case 0:
            {
                // 83 and 84 are the arrow sprites whose heights layoutRows reserves.
                drawSprite(g, sprites[83], x, y, 0);
                break;
            }
            case 1:
            {
                drawSprite(g, sprites[84], x, y, 0);
                break;
            }
        }
    }

    private final void paintHeader(Graphics g, int y)
    {
        // The caller passes the list panel's height, so the 30 px header lands directly below it.
        y += this.top;
        paintDefaultPanel0( g, left, y, width, 30);

        // The header text joins two configured texts with the renderer's suffix string.
        String text = GameConfig.texts[GameConfig.titleText] + GameConfig.texts[GameConfig.hintText] + SpriteRenderer.suffix;
        int centerX = left + (width >> 1);
        int drawY = y + 15;

        int textWidth = TextDrawer.measureText( text );
        
        // Icon sprites[105] placed 20 px left of the text's left edge.
        drawSprite(g, sprites[105], centerX - (textWidth >> 1) - 20, drawY, 0);
        // Raised by half the font height so the top-anchored text is centred on y + 15, the middle
        // of the 30 px header.
        int adjY = drawY - (GameMain.getInstance().fontHeight >> 1);
        
        g.setColor( 0x00ffff00 );

        TextDrawer.drawText( g, text, centerX, adjY, Graphics.HCENTER | Graphics.TOP );
    }

    /**
     * Rounds up for positive operands: (7,3) gives 3 and (6,3) gives 2. A zero divisor throws
     * ArithmeticException.
     */
    public final static int divideCeil( int a, int b )
    {
       
        int result = a / b;
        
        if ( a % b == 0 )
        {
           return result;
        }
        
        return result + 1;
    }

    // 绘制背景与逐帧展开的主体边框，返回可用内容高度
    protected final int paintBody(Graphics g) {
        // Draws the background, then a frame from the top bar downward whose height grows by 35 px
        // per call until it reaches bodyHeight. Returns the usable content height, which is 35 px
        // less than the frame. Example: bodyHeight 264 gives frames 70, 105, ... up to 264, and
        // from then on it returns 229 and sets active.
        paintBackground(g);
        int y1 = sprites[0].labelHeight;
        // animOffset starts at 0, so the first frame is 70 px tall.
        int y2 = animOffset + 70;
        if (y2 > bodyHeight)
            y2 = bodyHeight;

        paintFrame(g, 0, y1, GameMain.getInstance().screenWidth, y2, bodyHeight);
        // Kept for getContentBottom; once the frame is full it becomes bodyHeight, not the
        // returned value.
        contentBottom = y2 - 35;

        // Once full, animOffset stops growing and every later call draws the full frame.
        if (y2 >= bodyHeight) {
            active = true;
            contentBottom = bodyHeight;
            return bodyHeight - 35;
        }

        // Advances the animation only while the frame is still opening.
        animOffset += 35;
        return contentBottom;
    }

    public static final void paintBackground(Graphics g)
    {
        // Solid colour first, so any gap the tiles leave shows this colour.
        g.setColor(27, 80, 0);
        g.fillRect(0, 0, GameMain.getInstance().screenWidth, GameMain.getInstance().screenHeight);
        // backgroundImage and topBarImage must be set, and paintBottomBar below needs
        // bottomBarImage.
        int tileWidth = backgroundImage.getWidth();
        int tileHeight = backgroundImage.getHeight();
        // One extra column and row cover the remainder; the rows start below the top bar and the
        // bottom bar is drawn over any overflow.
        int cols = GameMain.getInstance().screenWidth / tileWidth + 1;
        int rows = GameMain.getInstance().screenHeight / tileHeight + 1;
        int topHeight = topBarImage.getHeight();
        for ( int i = 0; i < cols; i++ )
        {
            for ( int j = 0; j < rows; j++ )
            {
                g.drawImage(backgroundImage, i * tileWidth, topHeight + j * tileHeight, 0);
            }
        }
        paintTopBar(g);
        paintBottomBar(g);
    }

    /**
     * Reflects the last paintBody call; it is 0 before the first one.
     */
    protected final int getContentBottom()
    {
        return this.contentBottom;
    }

    /**
     * Skips the opening animation: 300 + 70 = 370 exceeds any bodyHeight up to 370, so the next
     * paintBody draws the full frame.
     */
    protected final void startAnimation()
    {
        this.animOffset = 300;
        this.active = true;
    }

    /**
     * Cream nine-slice frame from sprites 3-7, 10, 11 and 14, with two layers of edge bars (types
     * 0 and 1) whose positions scale from the full height, so bars stay fixed while the frame
     * height animates.
     */
    private static void paintFrame(Graphics g, int x, int y, int width, int height, int fullHeight)
    {
        drawFrame8(g, sprites[3], sprites[10], sprites[4], sprites[11], sprites[5], sprites[6], sprites[7], sprites[14], x, y, width, height, 0xF8F7C9);

        // 绘制主边框部分
        drawBars(g, 0, sprites[8], sprites[15], x, y + sprites[3].labelHeight, width, height - (sprites[3].labelHeight << 1), fullHeight - (sprites[3].labelHeight << 1) );
        // The second layer uses bar type 1 with sprites 9 and 16, over the same span as the first.
        drawBars(g, 1, sprites[9], sprites[16], x, y + sprites[3].labelHeight, width, height - (sprites[3].labelHeight << 1), fullHeight - (sprites[3].labelHeight << 1) );
    }

}
