/*
 * Groups a page index with the widgets placed on that page; widgets stays null until setWidgets is
 * called, since neither constructor sets it.
 */
package app.health2;

import java.util.List;

 public class PageData {
    public int pageIndex;
    public List<WidgetInfo> widgets;

    public PageData() {}

    public PageData(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<WidgetInfo> getWidgets() {
        return widgets;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setWidgets(List<WidgetInfo> widgets) {
        this.widgets = widgets;
    }
}
