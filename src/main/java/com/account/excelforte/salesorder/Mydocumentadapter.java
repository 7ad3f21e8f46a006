/*
 * Prints the invoice rows passed to the constructor as a one-page PDF through the Android print
 * framework. onLayout runs first: it builds a new PrintedPdfDocument for the chosen attributes,
 * converts the media size to points in pageWidth and pageHeight, and reports totalpages pages.
 * onWrite then uses that document and size to start a single page and has drawPage fill it by
 * rendering each row of histort_itemadapter to a bitmap and stacking the bitmaps top to bottom. It
 * writes the PDF to the destination and closes the document.
 */
package com.account.excelforte.salesorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Mydocumentadapter extends PrintDocumentAdapter
{
    
    private Context mPrintContext;
    private PrintAttributes mPrintAttributes;
    private int pageHeight;
    private int pageWidth;
    public PdfDocument myPdfDocument;
    /**
     * Page count reported by onLayout; a value of 0 or less makes the layout fail.
     */
    public  int totalpages=1;
    private PrintDocumentInfo mDocumentInfo;
    int allitemsheight=0;
   /**
    * Row data that drawPage hands to histort_itemadapter; the constructor replaces this initial
    * empty list with the caller's list.
    */
   public  ArrayList arrayListItems=new ArrayList<>();
    List<Bitmap> bmps=new ArrayList<>();
    ListView rootview;
    public Mydocumentadapter(Context context, ArrayList arrayListItems,ListView rootview)
    {
        mPrintContext=context;
        this.arrayListItems = arrayListItems;
        this.rootview=rootview;

    }



    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // A new document is made on every layout pass, even one that is then cancelled, and the
        // one from an earlier pass is closed. onWrite relies on it being here.
        if (myPdfDocument != null) {
            myPdfDocument.close();
        }
        myPdfDocument=new PrintedPdfDocument(mPrintContext,newAttributes);
        // Converts mils to points (72 per inch): a width of 8267 mils gives 595 points.
        pageHeight=newAttributes.getMediaSize().getHeightMils()*72/1000;
        // Both values are truncated by integer division; a height of 11693 mils, for example,
        // gives 841 points.
        pageWidth = newAttributes.getMediaSize().getWidthMils()*72/1000;
        if(cancellationSignal.isCanceled())
        {
            callback.onLayoutCancelled();
            return;
        }
        if(totalpages>0)
        {
            PrintDocumentInfo.Builder builder=new PrintDocumentInfo.Builder("print_output.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(totalpages);
            PrintDocumentInfo info=builder.build();
            // Passing true marks the layout as changed, so the framework asks for a new write.
            callback.onLayoutFinished(info,true);
        }
        else {
            callback.onLayoutFailed("Page count is zero.");
        }
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // PageInfo always gets page number 1 whatever ranges are requested, and pages is handed
        // back unchanged to onWriteFinished.
        PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page=myPdfDocument.startPage(newPage);
        // Cancellation is checked after startPage, and the document is then closed and set to null
        // so the partly built page is never written.
        if (cancellationSignal.isCanceled())
        {
            callback.onWriteCancelled();
            myPdfDocument.close();
            myPdfDocument=null;
            return;
        }
        drawPage(page, 1);
        myPdfDocument.finishPage(page);
        // The finally block closes and clears the document both on success and on IOException;
        // after a failure onWriteFinished is not called.
        try
        {
            myPdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        }
        catch (IOException e)
        {
            callback.onWriteFailed(e.toString());
            return;
        }
        finally
        {
            myPdfDocument.close();
            myPdfDocument=null;
        }
        callback.onWriteFinished(pages);
    }

    /**
     * Each row is measured against the width of the page.
     */
    private  void drawPage(PdfDocument.Page page, int i)
    {
        Canvas canvas=page.getCanvas();
        Paint paint=new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        System.out.println("arr size=> "+arrayListItems.size());
        histort_itemadapter adapter=new histort_itemadapter(mPrintContext,arrayListItems);
        int bigestwidth=0;
        // Each pass measures and renders its rows afresh.
        bmps.clear();
        allitemsheight=0;
        LinearLayout adapterparent=new LinearLayout(mPrintContext);
        adapterparent.setOrientation(LinearLayout.VERTICAL);
        // render each list row into a bitmap through its drawing cache
        for(int i2=0;i2<adapter.getCount();i2++)
        {
            System.out.println(adapter.getCount());
            View outitem=adapter.getView(i2, null,adapterparent);
            // An exact width and an unspecified height let each row take the canvas width and as
            // much height as its content needs.
            outitem.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
            outitem.layout(0, 0, outitem.getMeasuredWidth(), outitem.getMeasuredHeight());
            outitem.setDrawingCacheEnabled(true);
            outitem.buildDrawingCache();
            Bitmap images = outitem.getDrawingCache();
            bmps.add(images);
            allitemsheight += outitem.getMeasuredHeight();
            // Every row is measured at exactly the canvas width, so the last value equals that
            // width and serves as the width of the stacked bitmap.
            bigestwidth = outitem.getMeasuredWidth();
        }
        System.out.println(bigestwidth);
        System.out.println(allitemsheight);

        // stack the row bitmaps vertically into one bitmap
        Bitmap bmOverlay = Bitmap.createBitmap(bigestwidth, allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas overlaycanvas = new Canvas(bmOverlay);
        Paint pullBackPaint = new Paint();

        // Running y offset: rows 60 and 80 high are drawn at y 0 and y 60, filling a stacked
        // bitmap 140 high.
        int secondbitmapheight=0;
        for(int s1=0;s1<bmps.size();s1++)
        {
            Bitmap bmp1 = bmps.get(s1);
            overlaycanvas.drawBitmap(bmp1, 0, secondbitmapheight, paint);
            secondbitmapheight+=bmp1.getHeight();
            // Each row bitmap is recycled once it has been copied into the stacked bitmap, and
            // bmps is cleared at the start of the next pass.
            bmp1.recycle();
        }
        // The stacked rows are drawn onto the page in one call, at its top-left corner.
        canvas.drawBitmap(bmOverlay, 0, 0, paint);

    }



    private boolean pageInRange(PageRange[] pageRanges, int page)
    {
        for (int i = 0; i<pageRanges.length; i++)
        {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }
}
