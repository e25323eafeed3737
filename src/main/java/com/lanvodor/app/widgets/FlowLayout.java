/*
 * Arranges its visible children left to right in rows, starting a new row when a child no longer
 * fits in the width left or when the per-row item cap is reached. onMeasure measures every child,
 * records each row in a reused chain of FlowLine nodes (child index range, item count, width,
 * height) and sets lineCount. onLayout then walks that same chain, so it relies on the latest
 * onMeasure having run over the same children. A LineLayout strategy picked by constant gives each
 * row's horizontal shift and extra gap, and each child's top within its row comes from its own
 * alignment or the container's default. columnMargin separates items in a row and lineMargin
 * separates rows.
 */
package com.lanvodor.app.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.R;
import com.lanvodor.app.data.LinkedNode;
import com.lanvodor.app.data.MeasuredSize;
import com.lanvodor.app.widgets.FlowLayout.LayoutParams.Alignment;

public class FlowLayout extends ViewGroup {

  /**
   * Values taken by setLineLayout and returned by getLineLayout; setLineLayout maps any other
   * value, including the -1 read when the XML attribute is missing, to the left layout.
   */
  public static final int LINE_LAYOUT_LEFT = 0;
  public static final int LINE_LAYOUT_RIGHT = 1;
  public static final int LINE_LAYOUT_CENTER = 2;
  public static final int LINE_LAYOUT_JUSTIFY = 3;
  public static final int LINE_LAYOUT_DEFAULT = 4;

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // Interface
  private interface LineLayout {
    /**
     * getOffset is a row's x shift from the left padding and getSpacing the extra px added after
     * each child; onLayout passes the client width and the row width without its trailing column
     * margin.
     */
    public int getOffset(int availableWidth, int usedWidth);

    public float getSpacing(int availableWidth, int usedWidth, int childCount);
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // Class
  private static class DefaultLineLayout extends LeftLineLayout {
  }

  /**
   * Rows hug the left padding with only the column margin between items. DefaultLineLayout, which
   * extends this, places rows the same way; onMeasure tests for that subclass to widen children so
   * each row is filled.
   */
  private static class LeftLineLayout implements LineLayout {
    public int getOffset(int availableWidth, int usedWidth) {
      return 0;
    }

    public float getSpacing(int availableWidth, int usedWidth, int childCount) {
      return 0;
    }
  }

  private static class RightLineLayout implements LineLayout {
    public int getOffset(int availableWidth, int usedWidth) {
      // Pushes the row against the right padding: client width 300 and row width 210 give an
      // offset of 90.
      return availableWidth - usedWidth;
    }

    public float getSpacing(int availableWidth, int usedWidth, int childCount) {
      return 0;
    }
  }

  private static class CenterLineLayout implements LineLayout {
    public int getOffset(int availableWidth, int usedWidth) {
      // Integer division halves the free space, so 300 and 211 give 44 and the odd pixel stays on
      // the right side.
      return (availableWidth - usedWidth) / 2;
    }

    public float getSpacing(int availableWidth, int usedWidth, int childCount) {
      return 0;
    }
  }

  private static class JustifyLineLayout implements LineLayout {
    public int getOffset(int availableWidth, int usedWidth) {
      return 0;
    }

    public float getSpacing(int availableWidth, int usedWidth, int childCount) {
      // Splits the free width over the gaps between children: 300 wide, 210 used and 3 children
      // give 45 px after each child, so the last one ends at or near the right edge.
      return (float) (availableWidth - usedWidth) / (float) (childCount - 1);
    }
  }

  /**
   * One row of the last measure pass. Nodes are reused between passes and the chain is never
   * shortened here, so only the first lineCount nodes are current; peek() is used as the next
   * node, null at the end.
   */
  private static class FlowLine extends LinkedNode<FlowLine> {
    /**
     * Tallest child in the row, margins included.
     */
    int height = 0;
    /**
     * Row width with margins; while the row is being filled it also carries one trailing
     * columnMargin, which is taken off when the row closes.
     */
    int width = 0;
    /**
     * firstIndex and lastIndex are inclusive getChildAt positions; GONE children between them are
     * skipped by every loop, and count holds only the placed ones.
     */
    int firstIndex;
    int lastIndex;
    int count;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // Static
  private static Alignment parseVerticalAlign(TypedArray attr, int index) {
    // Maps the integer attribute as 0 TOP, 1 BOTTOM, 2 CENTER; any other value, including the -1
    // returned when the attribute is absent, gives NO_DEF, which computeVerticalOffset resolves to
    // the container's alignment.
    Alignment alignment;
    int posIndex = attr.getInteger(index, -1);
    switch (posIndex) {
      case 0:
        alignment = Alignment.TOP;
        break;
      case 1:
        alignment = Alignment.BOTTOM;
        break;
      case 2:
        alignment = Alignment.CENTER;
        break;
      default:
        alignment = Alignment.NO_DEF;
        break;
    }
    return alignment;
  }

  /**
   * Margin params with a per-child vertical alignment. Params built from XML fall back to NO_DEF
   * and so follow the container, while the int and foreign-type constructors keep TOP and thereby
   * override the container's setting.
   */
  public static class LayoutParams extends ViewGroup.MarginLayoutParams {
    public static enum Alignment {
      TOP, BOTTOM, CENTER, NO_DEF
    }

    Alignment alignment = Alignment.TOP;

    public LayoutParams(int width, int height) {
      super(width, height);
    }

    public LayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
      TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
      if (attr != null) {
        alignment = FlowLayout.parseVerticalAlign(attr, R.styleable.FlowLayout_LayoutParams_verticalAlign);
        attr.recycle();
      }
    }

    public LayoutParams(LayoutParams source) {
      super(source);
      this.alignment = source.alignment;
    }

    public LayoutParams(ViewGroup.MarginLayoutParams source) {
      super(source);
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }

    public Alignment getAlignment() {
      return alignment;
    }

    public void setAlignment(Alignment alignment) {
      this.alignment = alignment;
    }
  }


  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // Instance
  private Alignment verticalAlign = Alignment.TOP;

  //Layout params
  private int columnMargin = 0;
  private int lineMargin = 0;

  /**
   * Rows found by the last onMeasure; reset to 0 there and counted up by startLine. onLayout
   * places nothing while it is 0, as after a measure with unknown width or no visible children.
   */
  private int lineCount = 0;
  private FlowLine firstLine = null;

  /**
   * Used by onMeasure and onLayout for a child whose getLayoutParams() returns null.
   */
  private LayoutParams defaultLayoutParams = new LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

  private LineLayout lineLayout = null;

  /**
   * At most this many items per row when positive; 0 or below means no cap.
   */
  private int maxItemsPerLine = -1;

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  //public methods
  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return createDefaultLayoutParams();
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return createLayoutParams(attrs);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
    // Called for params of another type (see checkLayoutParams); their size and margins are kept.
    return convertLayoutParams(params);
  }

  public FlowLayout(Context context) {
    super(context);
    init(context, null);
  }

  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * Without attributes, or when no TypedArray is returned, only the line layout is set, to left;
   * margins stay 0, the cap stays off and vertical alignment stays TOP. With attributes a missing
   * verticalAlign becomes NO_DEF, which children without their own alignment treat as TOP.
   */
  private void init(Context context, AttributeSet attrs) {
    if (attrs == null) {
      lineLayout = new LeftLineLayout();
      return;
    }

    TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
    if (attr == null) {
      lineLayout = new LeftLineLayout();
      return;
    }
    columnMargin = attr.getDimensionPixelSize(R.styleable.FlowLayout_columnMargin, columnMargin);
    lineMargin = attr.getDimensionPixelSize(R.styleable.FlowLayout_lineMargin, lineMargin);

    setLineLayout(attr.getInteger(R.styleable.FlowLayout_lineLayout, -1));
    maxItemsPerLine = attr.getInteger(R.styleable.FlowLayout_maxColumn, maxItemsPerLine);

    verticalAlign = parseVerticalAlign(attr, R.styleable.FlowLayout_verticalAlign);
    attr.recycle();
  }

  /**
   * Writes the child's measured size plus its margins into measuredSize. A negative availHeight
   * means unbounded height, and remainingWidth is the room left on the current line.
   */
  private void measureChild(View child, LayoutParams lp, int availWidth, int availHeight,
          int remainingWidth, MeasuredSize measuredSize) {

    int childWidthSpec, childHeightSpec;

    // Height: WRAP_CONTENT is unbounded when availHeight is negative and capped at it otherwise,
    // MATCH_PARENT takes exactly availHeight and throws if the height is unbounded, and a fixed
    // size is used exactly.
    if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
      if (availHeight < 0) {
        childHeightSpec = View.MeasureSpec.makeMeasureSpec(availHeight, View.MeasureSpec.UNSPECIFIED);
      } else {
        childHeightSpec = View.MeasureSpec.makeMeasureSpec(availHeight, View.MeasureSpec.AT_MOST);
      }
    } else {
      if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
        if (availHeight < 0) {
          throw new RuntimeException();
        }
        childHeightSpec = View.MeasureSpec.makeMeasureSpec(availHeight, View.MeasureSpec.EXACTLY);
      } else {
        childHeightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
      }
    }

    // Width: WRAP_CONTENT may use up to the full row width, not just what remains, so an item
    // wider than the remaining room is measured at its natural size and onMeasure moves it to a
    // new row.
    if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
      childWidthSpec = View.MeasureSpec.makeMeasureSpec(availWidth, View.MeasureSpec.AT_MOST);
    } else {
      if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
        //on this control, match parent means filling the rest of the current line
        childWidthSpec = View.MeasureSpec.makeMeasureSpec(remainingWidth, View.MeasureSpec.EXACTLY);
      } else {
        childWidthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
      }
    }

    child.measure(childWidthSpec, childHeightSpec);
    // Margins are folded into the reported size so onMeasure can compare it directly with the room
    // left on the row.
    measuredSize.width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    measuredSize.height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
  }

  /**
   * The first row is always firstLine and each later row is the node after the previous one,
   * created only when the chain is too short. Each call clears the row's figures and adds one to
   * lineCount, so rows must be started in order within one onMeasure pass.
   */
  private FlowLine startLine(int firstItemIndex, FlowLine previousLine) {
    FlowLine line;
    if (previousLine == null) {
      if (firstLine == null) {
        firstLine = new FlowLine();
      }
      line = firstLine;
    } else {
      line = previousLine.peek();
      if (line == null) {
        line = new FlowLine();
        previousLine.setNext(line);
      }
    }
    line.height = 0;
    line.width = 0;
    line.firstIndex = firstItemIndex;
    line.lastIndex = firstItemIndex;
    line.count = 0;

    lineCount += 1;
    return line;
  }

  /**
   * The width a row lacks up to finalWidth is shared equally among its placed children, each
   * re-measured with EXACTLY specs at its old height: row width 210, finalWidth 300 and 2 children
   * give 45 px more per child. extraUnit is cast per child, so fractions of a pixel are dropped.
   */
  private void stretchLines(int finalWidth) {
    FlowLine line = firstLine;
    for (int n = 0; n < lineCount; n++, line = line.peek()) {
      int extraWidth = finalWidth - line.width;
      if (extraWidth > 0) {
        float extraUnit = (float) extraWidth / line.count;
        for (int m = line.firstIndex; m <= line.lastIndex; m++) {
          View child = getChildAt(m);
          if (child.getVisibility() == View.GONE) {
            continue;
          }
          int childHeightSpec = View.MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(),
                  View.MeasureSpec.EXACTLY);
          int childWidthSpec = View.MeasureSpec.makeMeasureSpec((int) (child.getMeasuredWidth() + extraUnit), View.MeasureSpec.EXACTLY);
          child.measure(childWidthSpec, childHeightSpec);
        }
      }
    }
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Reset first: startLine counts rows from zero for this pass, and the early returns below
    // leave it at 0 so onLayout skips placement.
    lineCount = 0;
    int widthSpecMode, widthSpecSize;
    int heightSpecMode, heightSpecSize;

    int rootWidth, rootHeight;
    {
      // The view's own LayoutParams, not the incoming specs, decide whether width and height wrap
      // the content.
      ViewGroup.LayoutParams lp = getLayoutParams();
      if (lp != null) {
        rootHeight = lp.height;
        rootWidth = lp.width;
      } else {
        rootHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
    }

    // An UNSPECIFIED dimension becomes -1, meaning unbounded. A width of 0 or less leads to the
    // default measuring below with no child measured, while an unbounded height lets WRAP_CONTENT
    // children grow freely and makes MATCH_PARENT children throw in measureChild.
    widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
    if (widthSpecMode == View.MeasureSpec.UNSPECIFIED) {
      widthSpecSize = -1;
    } else {
      widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
    }

    heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
    if (heightSpecMode == View.MeasureSpec.UNSPECIFIED) {
      heightSpecSize = -1;
    } else {
      heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    if (widthSpecSize <= 0) {
      //宽度未知, 使用默认测量
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }

    int childCount = getChildCount();
    if (childCount <= 0) {
      if (rootHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
        //无填充物, 且高度为无限, 高度为0
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
      } else {
        //无填充物, 高度有限, 自己填满高度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
      return;
    }

    // avail is the content width inside the horizontal padding and the full room of every new row.
    int widthAdjustment = -(getPaddingLeft() + getPaddingRight());
    int avail = widthSpecSize + widthAdjustment;
    int availWidth = avail;
    int availHeight = heightSpecSize;

    int lineWidth = 0;
    int lineHeight = 0;

    {
      int realWidth = 0;
      int realHeight = 0;
      FlowLine line = null;
      int remainingWidth = avail;
      MeasuredSize measuredSize = new MeasuredSize();
      // The first visible child starts a row; later a row is started in advance only when the cap
      // was reached or the row's first child overflowed.
      boolean mustNewLine = true;

      for (int n = 0; n < childCount; n++) {
        View child = getChildAt(n);
        if (child.getVisibility() == View.GONE) {
          continue;
        }

        if (mustNewLine) {
          // Closes the previous row: drops its trailing column margin, keeps the widest row width
          // and adds its height.
          if (line != null) {
            line.width -= columnMargin;
            if (realWidth < line.width) {
              realWidth = line.width;
            }
            realHeight += line.height;
          }
          line = startLine(n, line);
          remainingWidth = avail;
          mustNewLine = false;
        }

        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp == null) {
          lp = defaultLayoutParams;
        }

        measureChild(child, lp, availWidth, availHeight, remainingWidth, measuredSize);

        // The room left has the column margin after each placed child already taken off.
        if (measuredSize.width > remainingWidth) {
          // The child is the first on its row, so it stays there even though it overflows; the row
          // is charged the whole room (avail once the trailing margin is removed) and the next
          // child starts a new row.
          if (n == line.lastIndex) {
            mustNewLine = true;
            line.width = remainingWidth + columnMargin;
            line.count = 1;
          } else {
            line.width -= columnMargin;
            if (realWidth < line.width) {
              realWidth = line.width;
            }
            realHeight += line.height;
            line = startLine(n, line);
            line.count = 1;

            remainingWidth = avail - measuredSize.width - columnMargin;
            if (measuredSize.width <= avail) {
              line.width = measuredSize.width;
            } else {
              line.width = avail;
            }
            line.width += columnMargin;//加上col间距
          }
        } else {
          // Fits: with avail 300, columnMargin 10 and widths 100 and 100, remainingWidth goes 300,
          // 190, 80 and line.width 110, 220; a third child of 120 then exceeds 80 and wraps,
          // closing the row at 210.
          line.lastIndex = n;
          line.count++;
          remainingWidth -= measuredSize.width + columnMargin;//减去列间距
          line.width += measuredSize.width;
          line.width += columnMargin;//加上列间距
        }

        //设置行高度
        if (line.height < measuredSize.height) {
          line.height = measuredSize.height;
        }

        //强制多少个一行
        if ((maxItemsPerLine > 0) && (line.count >= maxItemsPerLine)) {
          mustNewLine = true;
        }
      }

      // Closes the last row the same way as in the loop; line is still null here when every child
      // is GONE.
      if ((line != null) && (line.count > 0)) {
        line.width -= columnMargin;//控件本身不能有右margin
        if (realWidth < line.width) {
          realWidth = line.width;
        }
        realHeight += line.height;
      }

      lineWidth = realWidth;
      lineHeight = realHeight;
      // Only DefaultLineLayout widens children: up to the widest row when the width wraps content,
      // otherwise up to the full inner width.
      if (lineLayout instanceof DefaultLineLayout) {
        if (rootWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
          stretchLines(realWidth);
        } else {
          stretchLines(avail);
        }
      }
    }

    // A wrapping width becomes the padding plus the widest row; otherwise the incoming width spec
    // is passed on.
    if (rootWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getPaddingLeft() + lineWidth + getPaddingRight(), View.MeasureSpec.EXACTLY);
    }
    // A wrapping height is the padding plus all row heights plus one lineMargin between each pair
    // of rows: rows of 40 and 60 with lineMargin 8 give 108 plus padding.
    if (rootHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
              getPaddingTop() + lineHeight + getPaddingBottom() + lineMargin * (lineCount - 1),
              View.MeasureSpec.EXACTLY);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * The child's own alignment wins unless it is NO_DEF, then the container's is used, and NO_DEF
   * there too acts as TOP. CENTER centers the measured height in the row height and ignores
   * margins: row 60 and child 40 give lineTop + 10. lp is dereferenced for TOP, BOTTOM and the
   * default case; onLayout never passes null.
   */
  private int computeVerticalOffset(int lineTop, LayoutParams lp, FlowLine line, int childHeight) {
    Alignment alignment = verticalAlign;
    if ((lp != null) && (lp.alignment != Alignment.NO_DEF)) {
      alignment = lp.alignment;
    }

    switch (alignment) {
      case TOP: {
        lineTop += lp.topMargin;
        break;
      }
      case CENTER: {
        lineTop += (line.height - childHeight) / 2;
        break;
      }
      case BOTTOM: {
        lineTop += line.height - childHeight - lp.bottomMargin;
        break;
      }
      default: {
        lineTop += lp.topMargin;
        break;
      }
    }

    return lineTop;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Uses the rows from the last onMeasure; with none, no child is placed.
    if (lineCount <= 0) {
      return;
    }

    int lineTop = getPaddingTop();
    int paddingLeft = getPaddingLeft();

    // Width actually given by the parent, which may differ from what onMeasure computed; shifts
    // and justify spacing are relative to it.
    int clientWidth = getWidth() - getPaddingLeft() - getPaddingRight();

    FlowLine line = firstLine;
    for (int i = 0; (line != null) && (i < lineCount); i++, line = line.peek()) {
      // Row start is the left padding plus the strategy's shift, e.g. right layout in 300 px with
      // a 210 px row starts at paddingLeft + 90.
      int lineOffset = paddingLeft + lineLayout.getOffset(clientWidth, line.width);
      float lineSpacing = lineLayout.getSpacing(clientWidth, line.width, line.count);

      for (int m = line.firstIndex; m <= line.lastIndex; m++) {
        View child = getChildAt(m);
        if (child.getVisibility() == View.GONE) {
          continue;
        }

        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp == null) {
          lp = defaultLayoutParams;
        }

        int childHeight = child.getMeasuredHeight();
        int childWidth = child.getMeasuredWidth();
        int clientLeft = lineOffset + lp.leftMargin;
        int clientTop = computeVerticalOffset(lineTop, lp, line, childHeight);
        child.layout(clientLeft, clientTop, clientLeft + childWidth, clientTop + childHeight);
        // The next child starts after this one's right margin, the column margin and any justify
        // spacing; the sum is cast to int at each step, so fractional spacing is dropped per
        // child.
        lineOffset = (int) (clientLeft + childWidth + lp.rightMargin + columnMargin + lineSpacing);
      }
      // Rows stack by their measured height plus lineMargin, matching the height onMeasure asked
      // for.
      lineTop += line.height + lineMargin;
    }
  }

  /**
   * Params of any other class are converted through generateLayoutParams when a child is added,
   * which lets onMeasure and onLayout cast child params to LayoutParams.
   */
  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof LayoutParams;
  }

  public LayoutParams createLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  /**
   * The copy constructor keeps the alignment; margin params keep their margins and plain params
   * get zero margins, both with TOP alignment.
   */
  protected LayoutParams convertLayoutParams(ViewGroup.LayoutParams lp) {
    if (lp instanceof LayoutParams) {
      return new LayoutParams((LayoutParams) lp);
    }
    return lp instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) lp) : new LayoutParams(lp);
  }

  protected LayoutParams createDefaultLayoutParams() {
    return new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // -------------------------get / set
  public LayoutParams.Alignment getVerticalAlign() {
    return verticalAlign;
  }

  /**
   * null resets to TOP. The value is only stored and is read by onLayout on its next pass.
   */
  public void setVerticalAlign(LayoutParams.Alignment alignment) {
    verticalAlign = alignment == null ? Alignment.TOP : alignment;
  }

  /**
   * The exact class test keeps a DefaultLineLayout, which is also a LeftLineLayout, from being
   * reported as LEFT; it falls through to the last check.
   */
  public int getLineLayout() {
    if (lineLayout.getClass() == LeftLineLayout.class) {
      return LINE_LAYOUT_LEFT;
    }
    if (lineLayout instanceof RightLineLayout) {
      return LINE_LAYOUT_RIGHT;
    }
    if (lineLayout instanceof CenterLineLayout) {
      return LINE_LAYOUT_CENTER;
    }
    if (lineLayout instanceof JustifyLineLayout) {
      return LINE_LAYOUT_JUSTIFY;
    }
    if (lineLayout instanceof DefaultLineLayout) {
      return LINE_LAYOUT_DEFAULT;
    }
    return -1;
  }

  /**
   * Each call creates a new strategy; LINE_LAYOUT_LEFT and any unknown value end at the left
   * layout.
   */
  public void setLineLayout(int lineLayout) {
    switch (lineLayout) {
      case LINE_LAYOUT_RIGHT:
        this.lineLayout = new RightLineLayout();
        return;
      case LINE_LAYOUT_CENTER:
        this.lineLayout = new CenterLineLayout();
        return;
      case LINE_LAYOUT_JUSTIFY:
        this.lineLayout = new JustifyLineLayout();
        return;
      case LINE_LAYOUT_DEFAULT:
        this.lineLayout = new DefaultLineLayout();
        return;
    }
    this.lineLayout = new LeftLineLayout();
  }

  public int getColumnMargin() {
    return columnMargin;
  }

  /**
   * Only stores the value; row widths and offsets use it on the next onMeasure and onLayout.
   */
  public void setColumnMargin(int columnMargin) {
    this.columnMargin = columnMargin;
  }

  public int getLineMargin() {
    return lineMargin;
  }

  public void setLineMargin(int lineMargin) {
    this.lineMargin = lineMargin;
  }
}
