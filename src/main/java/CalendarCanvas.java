/*
 * Shows a scrollable month table on a MIDP canvas in which each row pairs a Gregorian weekday and
 * day number with the Hijri date that CalendarConverter computes for it, and adds day-detail,
 * settings, help, about and notification screens. The constructor reads the saved date adjustment
 * and notification mode from a record store, then calls resetToToday, which calls loadMonth to
 * fill rowTexts with semicolon-separated row strings; it then copies upcoming rows into
 * notificationRows. The first paint shows those notifications instead of drawing, and later paints
 * split each visible row string into cells and draw only the page that starts at firstVisibleRow.
 * Key presses and commands move selectedRow and firstVisibleRow, or change viewDate and call
 * loadMonth, and then repaint. showDayDetails and showNotifications recover the Hijri day and
 * month key from a row string and look up its event text with getEventText.
 */
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The canvas is its own command listener and also the listener of every form it builds, so
 * commandAction dispatches on the command label alone, whichever screen is showing.
 */
public final class CalendarCanvas extends Canvas implements CommandListener{

    // Row and header fonts
    private Font rowFont;
    private Font headerFont;
    /**
     * The header bar is rowFontHeight+headerFontHeight-2 pixels tall; the same expression appears
     * in the constructor and in paint, and the two must stay equal or rows will overlap the
     * header.
     */
    private int rowFontHeight;
    private int headerFontHeight;

    // Full canvas width/height
    private int canvasWidth;
    private int canvasHeight;

    // Drawing position/size for a row
    private int rowY=0;
    private int rowX=0;
    /**
     * Set to the row font height plus 2, and used both for drawing and for working out how many
     * rows fit.
     */
    private int rowHeight;

    /**
     * Recomputed in paint and capped there at daysInMonth, so keyPressed and the move methods use
     * the value left by the last paint.
     */
    private int visibleRows; // How many rows can be fully visible at a time
    private int daysInMonth=0; // How many days are in the current month
    /**
     * selectedRow and firstVisibleRow are 0-based indexes into rowTexts, where index = Gregorian
     * day - 1; the move methods and paint keep firstVisibleRow <= selectedRow <
     * firstVisibleRow+visibleRows.
     */
    private int firstVisibleRow=0; // The row which is the first visible from the top
    private int selectedRow=0;
    /**
     * Shared loop variables: loadMonth overwrites counter, and paint, showDayDetails and
     * showNotifications overwrite index, so none of those may be called from inside a loop that
     * relies on them; keyPressed calls nextMonth or previousMonth before its counter loops, not
     * inside them.
     */
    private int index, counter;

    /**
     * Assigned by resetToToday, which every constructor path calls, and then reused by loadMonth
     * to find the weekday of the first day of the month.
     */
    private Calendar calendar;
    private CalendarConverter converter  = new CalendarConverter();

    /**
     * Holds the Gregorian year and month being shown; loadMonth overwrites its day while it walks
     * the month.
     */
    private HijriDate viewDate = new HijriDate();
    /**
     * After loadMonth it holds the conversion of the last day of the month, which loadMonth uses
     * for the end of the header texts.
     */
    private HijriDate convertedDate = new HijriDate();

    // Settings items
    private ChoiceGroup adjustChoice;
    private ChoiceGroup notifyChoice;

    private RecordStore recordStore;
    private int recordId;

    /**
     * adjustDays is added to every Gregorian day before conversion, which moves the Hijri column
     * up to two days either way; notifyMode 0 to 3 follows the order of the notifyChoice entries.
     */
    private int adjustDays=0;
    private int notifyMode=3;

    private Display display;
    CalendarMidlet midlet;

    // Forms as follows:
    // resultForm - Single day detail screen
    // notificationForm - Notifications screen
    private Form resultForm;
    private Form notificationForm;

    // Commands
    final static Command exitCommand   = new Command("Exit",     Command.EXIT, 1);
    final static Command viewCommand   = new Command("View",     Command.SCREEN , 1);
    final static Command goTodayCommand= new Command("Go Today",     Command.SCREEN , 1);
    final static Command settingsCommand= new Command("Settings", Command.SCREEN , 1);
    final static Command saveCommand   = new Command("Save",     Command.SCREEN , 1);
    final static Command helpCommand   = new Command("Help",     Command.SCREEN, 1);
    final static Command aboutCommand  = new Command("About",    Command.SCREEN, 1);
    final static Command backCommand   = new Command("Back",     Command.CANCEL, 1);
    final static Command okCommand     = new Command("Ok",     Command.CANCEL, 1);

    // Array to store the calendar row texts
    private String rowTexts[] = new String[32];
    /**
     * Eight slots, because the widest look-ahead writes slots from min-1 up to index 7 and no
     * further.
     */
    private String notificationRows[] = new String[8];
    /**
     * Reused by paint for the weekday, Gregorian day and Hijri cells of the row being drawn.
     */
    private String[] cellParts = new String[3];

    // Hijri month/year texts shown under the header
    private String monthName;
    private String yearText;
    /**
     * Holds Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday; weekdayNames has an
     * empty slot 0, so these values index it directly.
     */
    private int startWeekday;

    private boolean firstPaint=true;
    // Weekday names array
    private String[] weekdayNames = {"","Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    // Month names arrays
    private String[] islamicMonthNames = {" ","Muharram","Safar","Rabil\'al Awwal","Rabil\'al Athani","Jamaada\'al Ula","Jamaada\'al Athani","Rajab","Sha\'ban","Ramadhan","Shawaal","Dhu l Qa\'dah","Dhu al Hajjah"};
    /**
     * Slot 0 of each month array is a placeholder, so 1-based month numbers index the arrays
     * directly.
     */
    private String[] shortMonthNames = {" ","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    /**
     * These short keys are what loadMonth writes into row texts and what getEventText matches;
     * islamicMonthNames holds the display names in the same order, so one index serves both
     * arrays.
     */
    private String[] islamicMonthKeys = {" ","Muharram","Safar","R.avval","R.akhar","J.avval","J.akhar","Rajab","Shaban","Ramzan","Shavval","Zilqad","Zilhaj"};

    /**
     * Column 1 fits a three-letter weekday, column 2 a two-digit day, and column 3 takes whatever
     * width is left.
     */
    int col1Width;
    int col2Width;
    int col3Width;
    
    int firstSemicolon;
    int secondSemicolon;
    int thirdSemicolon;
    /**
     * Index of the first Sunday row, 0 to 6, or -1 before loadMonth finds one; paint compares
     * index%7 with it to colour Sundays.
     */
    int firstSundayIndex;
    /**
     * Taken from the fourth field of the row, which loadMonth fills from getHolidayKind.
     */
    int eventType;


    /**
     * Order matters here: the settings are read first, visibleRows is computed before resetToToday
     * uses it, and the notification rows are copied only after resetToToday has filled rowTexts.
     */
    public CalendarCanvas(CalendarMidlet midlet, Display d) {
        super();
        this.display=d;
        System.out.println("THIS is Testing");
        try{
            // Opens the settings store, creating it on first run; Save adds one record to it on
            // each use.
            recordStore=RecordStore.openRecordStore("recset", true);
            // Record ids start at 1 and rise by one for each add, and this class only ever adds
            // records, so the record count is also the id of the newest saved settings.
            recordId =recordStore.getNumRecords();
            if (recordId > 0){
                byte[] data=recordStore.getRecord(recordId);
                String setData=new String(data);
                System.out.println(setData);
               // The record reads "adjust;mode", for example "-1;3", which gives adjustDays -1 and
               // notifyMode 3.
               int i= setData.indexOf(";");
               adjustDays=Integer.parseInt(setData.substring(0,i));
               notifyMode=Integer.parseInt(setData.substring(i+1));
            }
     
        }catch(RecordStoreException e){
            e.printStackTrace();
        }

        System.out.println(adjustDays);
        System.out.println(notifyMode);
        System.out.println("THIS is Testing");


        // Store the canvas dimensions
        canvasWidth = getWidth();
        canvasHeight = getHeight();

        // Set up the fonts for the calendar.
        rowFont = Font.getFont(
            Font.FACE_SYSTEM,
            Font.STYLE_BOLD,
            Font.SIZE_SMALL);

        headerFont = Font.getFont(
            Font.FACE_SYSTEM,
            Font.STYLE_BOLD,
            Font.SIZE_SMALL);

            // Get the height of the fonts
        rowFontHeight = rowFont.getHeight();
        headerFontHeight = headerFont.getHeight();

        // The height of a date row is 2 pixels more than the text (1 extra above/below)
        rowHeight = rowFont.getHeight()+2;

        // Subtract headerSize from canvasHeight, then divide by rowHeight and took the whole number
        visibleRows = (canvasHeight-(rowFontHeight+headerFontHeight-2))/rowHeight;

        // Initialise column sizes
        col1Width = headerFont.stringWidth("MON")+5;
        col2Width = headerFont.stringWidth("99")+5;
        col3Width = canvasWidth-(col1Width+col2Width);

        // Command
        addCommand(exitCommand);
        addCommand(viewCommand);
        addCommand(goTodayCommand);
        addCommand(settingsCommand);
        addCommand(helpCommand);
        addCommand(aboutCommand);

        // set command listener
        setCommandListener(this);
        this.midlet=midlet;

        // With notifications off no rows are copied, and clearing firstPaint makes the first paint
        // draw the calendar at once.
        if(notifyMode==0){
            resetToToday();
            firstPaint = false;
            return;
        }

        int min=0;
        int lookAheadDays=0;
        calendar=Calendar.getInstance();
        if(notifyMode==3){
            // min is the first notification slot to fill, moved up when the look-ahead would run
            // past the end of the month; today the 10th of a 30-day month gives 10+8-30 = -12,
            // which is clamped to 1 below, while the 28th gives 6.
            min=(calendar.get(Calendar.DATE))+8-monthLength(calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.YEAR));
            lookAheadDays=8;
        }else if(notifyMode==2){
            min=(calendar.get(Calendar.DATE))+2-monthLength(calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.YEAR));
            lookAheadDays=2;
        }else if(notifyMode==1){
            // Same-day mode copies only today's row into slot 0.
            resetToToday();
            if (selectedRow > 0) {
                System.out.println(rowTexts[selectedRow-1]);
            }
            notificationRows[0]=rowTexts[(selectedRow)];
            return;
        }else if(notifyMode==0){
            resetToToday();
            firstPaint = false;
            return;
        }
        // Fills rowTexts for the current month and sets selectedRow to today's row, which the copy
        // loop below starts from.
        resetToToday();

        // Below 1 means the whole look-ahead fits inside this month, so the slots start at 0.
        if(min<1){
            min=1;
        }
        // Example, week mode on the 10th of a 30-day month: j = 9+(8-1) = 16 and i = 0, so days 17
        // down to 10 fill slots 0 to 7; on the 28th, j = 27+2 = 29 and i = 5, so only days 30, 29
        // and 28 fill slots 5 to 7, because rowTexts holds only the current month.
        int j=(selectedRow)+(lookAheadDays-min);
        int i=min-1;

        // Copies lookAheadDays-min+1 rows, walking back from the last day in range to today while
        // the slot index rises.
        while(j>=(selectedRow)){
            System.out.println("- - -");
            System.out.println(i);
            System.out.println(rowTexts[j]);
            notificationRows[i]=rowTexts[j];
            j--;
            i++;
        }

    }

    // Repaint the screen
    protected final void paint(Graphics g) {
     // The first paint only decides whether to show the notification form; showNotifications calls
     // repaint when there is nothing to show, and that later paint draws the calendar because
     // firstPaint is false by then.
     if (firstPaint) {
            showNotifications();
            firstPaint = false;
            return;
        }
        // Fill the entire canvas with white
        g.setGrayScale(255);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.setGrayScale(0);

        // Draw the header
        g.setColor(0x33cc); // Colour of the header bar
        g.fillRect(0,0,canvasWidth,rowFontHeight+headerFontHeight-2); // Fill with colour
        g.setColor(0xffcc33); // Header text colour

        g.setFont(headerFont); // Set the header font
        g.drawString("<<",1,1,Graphics.TOP|Graphics.LEFT); // Draw left arrow
        g.drawString(">>",canvasWidth,0,Graphics.TOP|Graphics.RIGHT); // Draw right arrow
        // viewDate's month and year are Gregorian, so the first header line shows the Gregorian
        // month.
        g.drawString(shortMonthNames[viewDate.getMonth()]+" "+viewDate.getYear(),canvasWidth/2, 0, Graphics.TOP|Graphics.HCENTER); // Draw month/year

        g.setFont(rowFont); // Set the row font
        g.setColor(0x66FFFF); // Row text colour
        g.drawString(monthName,0,headerFontHeight-1,Graphics.TOP|Graphics.LEFT); // Draw month
        g.drawString(yearText,canvasWidth,headerFontHeight-1,Graphics.TOP|Graphics.RIGHT); // Draw year
        // Rows begin directly under the two-line header.
        rowY = rowFontHeight+headerFontHeight-2; // Track the rows y position
        // Update the following, to help with the specific case below
        if (daysInMonth < visibleRows) {
            visibleRows = daysInMonth;
        }
        else {
            visibleRows = (canvasHeight-(rowFontHeight+headerFontHeight-2))/rowHeight;
        }
        // Keep the selection and the page inside the current month
        while(selectedRow>daysInMonth-1) {
            selectedRow--;
            firstVisibleRow--;
        }
        // Stops the last page from running past the month; with 30 days and 16 visible rows the
        // first visible row is at most 14.
        firstVisibleRow = Math.min(firstVisibleRow, daysInMonth-visibleRows);
        // Draw rows of text from the array
            for (index=firstVisibleRow;index<firstVisibleRow+visibleRows;index++){
            // Get all semicolon positions in the row
            firstSemicolon = rowTexts[index].indexOf(";");
            secondSemicolon = rowTexts[index].indexOf(";",(firstSemicolon+1));
            thirdSemicolon = rowTexts[index].indexOf(";",(secondSemicolon+1));

            // Get each string between each semicolon (i.e. part), and store in array
            cellParts[0] = rowTexts[index].substring(0,firstSemicolon);
            cellParts[1] = rowTexts[index].substring((firstSemicolon+1),secondSemicolon);
            cellParts[2] = rowTexts[index].substring((secondSemicolon+1),thirdSemicolon);

            // Get event from the 4th part
            eventType = Integer.parseInt(rowTexts[index].substring(thirdSemicolon+1));
                        if (selectedRow==index){
                // Highlight the selected row
                g.setColor(0,250,250);
                g.fillRect(rowX+1,rowY+1,canvasWidth-1,rowHeight-1);
            }

            // Draw row border
            g.setGrayScale(200);
            g.drawRect(rowX,rowY,canvasWidth,rowHeight); // Draw a rectangle

            // Draw a vertical line at the left border of column 2
            g.drawLine(col1Width,rowY,col1Width,rowY+rowHeight);
            // Draw at the left border of column 3
            g.drawLine(col1Width+col2Width,rowY,col1Width+col2Width,rowY+rowHeight);

            // Set the text colour
            g.setGrayScale(0);

                        // Check for events
            if (eventType==0) {
                g.setColor(0x550080);
            } else if (eventType==1) {
                g.setColor(0x000000);
            } else if (eventType==2) {
                g.setColor(0xff0000);
            } else if (eventType==3) {
                g.setColor(0x00ff00);
            }

            // Set Sunday text to red font
            if ((index%7)-firstSundayIndex==0 && eventType==0) {
                g.setColor(0xff0000);
                // Text centralised in column 1, draw the day of week
                g.drawString(cellParts[0],col1Width/2,rowY+4,Graphics.TOP|Graphics.HCENTER);
                // Revert to the default row colour after
                g.setColor(0x550080);
            }
            else {
                // Text centralised in column 1, draw the day of week
                g.drawString(cellParts[0],col1Width/2,rowY+4,Graphics.TOP|Graphics.HCENTER);
            }
            // Text centralised in column 2, draw the day of month
            g.drawString(cellParts[1],(col2Width/2)+col1Width,rowY+4,Graphics.TOP|Graphics.HCENTER);
            // Text centralised in column 3, draw the Hijri date
            g.drawString(cellParts[2],(col3Width/2)+col1Width+col2Width,rowY+4,Graphics.TOP|Graphics.HCENTER);
            rowY+=rowHeight; // Set y for the next row
        } // End of for loop
    }

    // Function which determines how many days are in a given month
    private static int monthLength(int month, int year) {
        int days = 0;

        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                if (((year % 4 == 0) && !(year % 100 == 0))
                        || (year % 400 == 0))
                    days = 29;
                else
                    days = 28;
                break;
        }
        return(days);
    }

    private void loadMonth(HijriDate gregorianDate) {

        // The passed date is changed in place, so when loadMonth is given viewDate, viewDate's day
        // changes too.
        gregorianDate.setDay(1 + adjustDays);
        // Days are counted from the Gregorian month held in gregorianDate. rowTexts has 32 slots,
        // so at most 31 rows are filled.
        daysInMonth = monthLength(gregorianDate.getMonth(), gregorianDate.getYear()); // Set days in current month
        // Get the first day for the current month
        calendar.set(Calendar.YEAR, gregorianDate.getYear());
        calendar.set(Calendar.MONTH, gregorianDate.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The weekday of the 1st seeds startWeekday, which then steps once per row.
        startWeekday = calendar.get(Calendar.DAY_OF_WEEK);

        firstSundayIndex=-1;
        // toJulianDay is called on the first day before the first toHijri call; the loop below
        // calls toHijri alone for every later day.
        converter.toJulianDay(gregorianDate);
        convertedDate=converter.toHijri(gregorianDate);

        // Get the current month/year
        monthName = islamicMonthKeys[convertedDate.getMonth()];
        yearText = String.valueOf(convertedDate.getYear());

        // Fill one row per day of the month
        for (counter=0;counter<daysInMonth;counter++){
            gregorianDate.setDay(counter + 1 + adjustDays);
            convertedDate = converter.toHijri(gregorianDate);
            // Builds "weekday;gregorianDay;hijriDay-monthKey;holidayKind", for example
            // "Sun;1;5-Rajab;0"; paint, showDayDetails and showNotifications all parse this exact
            // layout, so any change must be made in all four places.
            rowTexts[counter] = weekdayNames[startWeekday]+";"+String.valueOf(counter+1)+";"+String.valueOf(convertedDate.getDay())+"-"+islamicMonthKeys[convertedDate.getMonth()]+";"+String.valueOf(convertedDate.getHolidayKind());

            // Only the first match is kept, so the value stays between 0 and 6.
            if (firstSundayIndex==-1 && weekdayNames[startWeekday]=="Sun"){
                firstSundayIndex=counter;
            }

            // Wraps Saturday (7) back to Sunday (1).
            if (startWeekday==7) {
                startWeekday=1;
            }
            else {
                startWeekday++;
            }
        } // End of for
        // The header shows the Hijri month of the first row and of the last row, for example
        // "Rajab-Shaban". The year is doubled only when the Hijri year changes within the month.
        monthName += "-"+islamicMonthKeys[convertedDate.getMonth()];
        // yearText still holds only the first row's Hijri year, so the two years differ only when
        // the month crosses into a new Hijri year.
        if (convertedDate.getYear() != Integer.parseInt(yearText)){
            yearText += "-"+String.valueOf(convertedDate.getYear());
        }
    } // End of loadMonth


    /**
     * Used at start-up, by Go Today and after Save, so it rebuilds the current month with the
     * current adjustDays.
     */
    private void resetToToday() {
        calendar = Calendar.getInstance();
        viewDate = new HijriDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),true);
        // Selects today's row, because rows are indexed by Gregorian day minus 1.
        selectedRow=viewDate.getDay()-1;

        // Force a correction to avoid an exception i.e.:
        // This line ensures the visibleRows are not greater than the
        // firstVisible row i.e. the first row of the current screen
        if ((visibleRows-1) < selectedRow)  {
            firstVisibleRow = (selectedRow)-visibleRows+1;
        }
        else {
            firstVisibleRow = 0;
        }

        // Always reload the month when switching back
        loadMonth(viewDate);
    }
// Listen for keyboard events
    protected final void keyPressed(int keyCode){
        // Keys 8 and 2 page down and up by visibleRows-1 rows, crossing into the next or previous
        // month at either end; the arrow keys move one row or one month; keys 6 and 4 change the
        // Gregorian year.
        switch (keyCode) {
            case KEY_NUM8:
                if (selectedRow==daysInMonth-1) {
                    nextMonth();
                    firstVisibleRow = 0;
                    selectedRow = 0;
                }
                // Example: with row 10 selected, page start 10 and 8 visible rows, seven moves
                // select row 17 and scroll the page start to 10; from the last row the month
                // changes first and the loop then starts from row 0.
                for (counter=1;counter<visibleRows;counter++){
                    moveSelectionDown();
                }
                break;
            case KEY_NUM2:
                // Only at the very top row of the month does 2 go to the previous month, starting
                // from its last row and page, and the loop then moves up from there.
                if ((firstVisibleRow==0) && (selectedRow==0)) {
                    previousMonth();
                    firstVisibleRow = daysInMonth-visibleRows;
                    selectedRow = daysInMonth-1;
                }
                for (counter=1;counter<visibleRows;counter++){
                    moveSelectionUp();
                }
                break;
            case KEY_NUM5:
                showDayDetails(rowTexts[(selectedRow)]);
                // falls through to the game action handling
                default:
                    switch(getGameAction(keyCode)){
                        case Canvas.RIGHT:
                            nextMonth();
                            break;
                        case Canvas.DOWN:
                            if (selectedRow==daysInMonth-1) {
                                nextMonth();
                                firstVisibleRow = 0;
                                // Set to -1 so that moveSelectionDown right after it lands on row
                                // 0.
                                selectedRow = -1;
                            }
                            moveSelectionDown();
                            break;
                        case Canvas.LEFT:
                            previousMonth();
                            break;
                        case Canvas.UP:
                            if ((firstVisibleRow==0) && (selectedRow==0)) {
                                previousMonth();
                                firstVisibleRow = daysInMonth-visibleRows;
                                // Set one past the last row so that moveSelectionUp lands on the
                                // last row; example: with 30 days and 8 visible rows, the page
                                // starts at 22 and row 29 is selected.
                                selectedRow = daysInMonth;
                            }
                            moveSelectionUp();
                            break;
                        case Canvas.FIRE:
                            showDayDetails(rowTexts[selectedRow]);
                            break;
                    }
                break;
            case KEY_NUM6:
                // Only the year changes, and selectedRow is left as it was; paint clamps it if the
                // new month is shorter.
                viewDate.setYear(viewDate.getYear()+1);
                viewDate.setDay(1);
                loadMonth(viewDate);
                break;
            case KEY_NUM4:
                viewDate.setYear(viewDate.getYear()-1);
                viewDate.setDay(1);
                loadMonth(viewDate);
                break;
        }
        // Repaint once changes have been made
        repaint();
    }

    private void previousMonth(){
        // Moving back from month 1 goes to month 12 of the year before; loadMonth is then called
        // to rebuild the rows.
        if (viewDate.getMonth()==1) {
            viewDate.setYear(viewDate.getYear()-1);
            viewDate.setMonth(12);
        }
        else {
            viewDate.setMonth(viewDate.getMonth()-1);
        }
        viewDate.setDay(1);
        loadMonth(viewDate);
    }

    private void nextMonth(){
        // Moving on from month 12 goes to month 1 of the next year, mirroring previousMonth.
        if (viewDate.getMonth()==12) {
            viewDate.setYear(viewDate.getYear()+1);
            viewDate.setMonth(1);
        }
        else {
            viewDate.setMonth(viewDate.getMonth()+1);
        }
        viewDate.setDay(1);
        loadMonth(viewDate);
    }

    private void moveSelectionUp(){
        // Never moves above row 0, and scrolls the page up by one only when the selection leaves
        // its top.
        if ((selectedRow >= firstVisibleRow) && (selectedRow>0)) {
            selectedRow--;
            if (selectedRow < firstVisibleRow) {
                firstVisibleRow--;
            }
        }
    }

    private void moveSelectionDown(){
        // Don't allow scrolling beyond bottom of list
        if ((selectedRow < (firstVisibleRow+visibleRows)) && (selectedRow < (daysInMonth-1))) {
            selectedRow++;
            if (selectedRow > (firstVisibleRow+visibleRows-1)) {
                firstVisibleRow++;
            }
        }
    }

     /**
      * Labels are compared as text, so each label handled here must match the Command label
      * exactly; the earlier "Ok" branch takes every Ok command.
      */
     public final void commandAction(Command c, Displayable s) {

        String commandLabel = c.getLabel();
        if (commandLabel.equals("Exit")) {
            try{
                // destroyApp is called with true, and a MIDletStateChangeException from it is
                // ignored.
                midlet.destroyApp(true);
            }
            catch(MIDletStateChangeException e){
            }
        }
         // Reset to the current day
        else if (commandLabel.equals("Go Today")) {
            resetToToday();
            repaint();
        }
        else if (commandLabel.equals("Ok")){
            display.setCurrent(this);
        }
        // Settings item
        else if (commandLabel.equals("Settings")) {

            showSettings();
            repaint();
        }
        // Save item
        else if (commandLabel.equals("Save")){
            // Int adjustDays and int notifyMode will be updated
            adjustDays = adjustChoice.getSelectedIndex() - 2;
            notifyMode = notifyChoice.getSelectedIndex();

            String dataString = Integer.toString(adjustDays)+";"+Integer.toString(notifyMode);
            byte[] dataToWrite = dataString.getBytes();
            try {
                // Each save adds a new record rather than replacing the old one, so the
                // constructor's read of the highest id finds it on the next start.
                recordId = recordStore.addRecord(dataToWrite,0,dataToWrite.length);
            }
            catch(RecordStoreException e){
                e.printStackTrace();
            }
            // Switch back to the calendar
            display.setCurrent(this);
            // Reset the viewDate
            resetToToday();
            // repaint the calendar
            repaint();
        }
        // Help item
        else if (commandLabel.equals("Help")) {
            showHelp();
        }
        else if (commandLabel.equals("About")) {
            showAbout();
        }
        else if (commandLabel.equals("Back") || commandLabel.equals("Ok")) {
            display.setCurrent(this);
            repaint();
        }
        // Open the day detail screen
        else if (commandLabel.equals("View"))
        {
            showDayDetails(rowTexts[selectedRow]);
        }
    } // End of commandAction


    /**
     * A new form and new choice groups are built on each call, and the Save handler reads from the
     * groups built here, so Save only works after this method has run.
     */
    private void showSettings(){
        Form settingsForm= new Form("Settings");
        
        adjustChoice=new ChoiceGroup("Adjust Date:", ChoiceGroup.EXCLUSIVE);
        adjustChoice.append("-2", null);
        adjustChoice.append("-1", null);
        adjustChoice.append("0", null);
        adjustChoice.append("1", null);
        adjustChoice.append("2", null);
        // adjustDays must be between -2 and 2 and notifyMode between 0 and 3 for these indexes to
        // exist in the groups.
        adjustChoice.setSelectedIndex(adjustDays+2,true);  

        notifyChoice=new ChoiceGroup("Notify Events:", ChoiceGroup.EXCLUSIVE);
        notifyChoice.append("No Notify", null);
        notifyChoice.append("Same Day", null);
        notifyChoice.append("Before 1 Day", null);
        notifyChoice.append("Week", null);
        notifyChoice.setSelectedIndex(notifyMode,true);

        settingsForm.append(notifyChoice);
        settingsForm.append(adjustChoice);

        settingsForm.addCommand(backCommand);
        settingsForm.addCommand(saveCommand);
        settingsForm.setCommandListener(this);

        // settingsForm set current screen
        display.setCurrent(settingsForm);
    }

    private void showHelp() {
          Form helpForm = new Form("Help");
         // If the image is missing or cannot be loaded, it is left out and the help text is still
         // shown.
         try {
            helpForm.append(new ImageItem(null,
            Image.createImage("/img/AlviCalendar.png"),
            ImageItem.LAYOUT_CENTER,
            "YA ALI"));
            } catch (IOException e) {
            } catch (IllegalArgumentException e) {
            }
            StringItem scrollItem=new StringItem("TO SCROLL TABLE ","use UP & DOWN arrow keys, 2 & 8 num keys");
            StringItem monthItem=new StringItem("TO CHANGE MONTH,YEAR ","use LEFT & RIGHT arrow keys, 4 & 6 num Keys");
            helpForm.append(scrollItem);
            helpForm.append(monthItem);
            helpForm.addCommand(backCommand);
            helpForm.setCommandListener(this);
            display.setCurrent(helpForm);
    }

    private void showAbout() {
        String aboutText = "Application uses mathematical Calculations and not follow Crecent Visibility,\n \n \n We dedicate this software to the Most Noble Messenger Muhammad and to the people of his household, the Ahlul Bayt, salutations and peace be upon them all.";
        Image myImage = null;
        // The alert is built only when the image loads; if createImage throws IOException, no
        // about screen appears.
        try {
            Alert al;
            myImage = Image.createImage("/img/AlviCalendar.png");
            al = new Alert("About", aboutText, myImage, AlertType.INFO);
            al.setTimeout(Alert.FOREVER);
            display.setCurrent(al);
        } catch (IOException e) { }
    }


    /**
     * Example: "Mon;12;27-Rajab;1" gives firstDash inside the Hijri cell, the ';' before it, day
     * 27 and month key "Rajab"; the key is then looked up to get index 7 and the title "27-Rajab".
     */
    private void showDayDetails(String rowText) {
        int firstDash = rowText.indexOf("-");
        // The last ';' before the dash is the separator in front of the Hijri day.
        int semicolonBeforeDash=rowText.lastIndexOf(';',firstDash);
        int semicolonAfterDash = rowText.indexOf(";",firstDash+1);

        int day = Integer.parseInt(rowText.substring(semicolonBeforeDash+1,firstDash));
        String monthKey= rowText.substring(firstDash+1,semicolonAfterDash);
        // Set the islamicMonthIndex correctly
        index=0;
        // Linear search over the thirteen keys; the index found is used with islamicMonthNames,
        // which keeps the same order.
        while ( index <= 12) {
        if(monthKey.equals(islamicMonthKeys[index])){
            break;
        }
            index++;
        }
        // Set the resultForm title
        resultForm = new Form(day + "-" +islamicMonthNames[index]);
        // Set the StringItem on the resultForm
        resultForm.append(getEventText(monthKey,day));

        resultForm.addCommand(backCommand);
        resultForm.setCommandListener(this);
        // Set the current form
        display.setCurrent(resultForm);
    }   // End of showDayDetails

    /**
     * Maps a Hijri month key and day to a fixed event text, and returns the empty string when the
     * month or day has no entry; the month keys must be spelled as in islamicMonthKeys.
     */
    private static String getEventText(String eventMonth,int eventDay){
        String eventInfo="";
        if (eventMonth.equals("Muharram")) {
            switch (eventDay) {
            case 10:
            eventInfo = "Ashoora-e-Muharram/Martyrdom: Imam Hussain (AS)";
            break;
            case 12:
            eventInfo = "Soyem Shuhada-e-Karbala (AS)";
            break;
            case 20:
            eventInfo = "10th Day of Martyrdom";
            break;
            case 25:
            eventInfo = "Martyrdom: Imam Zain-ul-Abideen (AS)";
            break;
            case 27:
            eventInfo = "Martyrdom: Hazrat Mesam-e-Tammar (RA)";
            break;
            case 30:
            eventInfo = "20th Day of Martyrdom";
            break;
            default:
            eventInfo = "";
            break;
            }
        } else if (eventMonth.equals("Safar")) {
            switch (eventDay) {
            case 7:
            eventInfo = "Wiladat: Imam Moosa Kazim (AS)";
            break;
            case 10:
            eventInfo = "30th Day of Martyrdom";
            break;
            case 17:
            eventInfo = "Martyrdom of H.Imam Ali Reza(AS)";
            break;
            case 20:
            eventInfo = "Chehloom of H.Imam Husain(AS)";
            break;
            case 28:
            eventInfo = "Wafat: Hazrat Mohammad Mustafa (SAWW) /Martyrdom: Imam Hasan (AS)";
            break;
            default:
            eventInfo = "";
            break;
            }
        } else if (eventMonth.equals("R.avval")) {
            switch (eventDay) {
            case 5:
            eventInfo = "Wafat: Masooma-e-Qum (SA)";
            break;
            case 8:
            eventInfo = "Martyrdom: Imam Hasan Askari (AS)";
            break;
            case 9:
            eventInfo = "Eid-e-Zehra (SA)";
            break;
            case 17:
            eventInfo = "Wiladat: Imam Ja'far-us-Sadiq (AS)";
            break;
            case 18:
            eventInfo = "Wiladat: Bibi Umme Kulsoom binte Ali (SA)";
            break;
            default:
            eventInfo = "";
            break;
            }
            } else if (eventMonth.equals("R.akhar")) {
            switch (eventDay) {
            case 8:
            eventInfo = "Wiladat: Imam Hasan Askari (AS)";
            break;
            default:
            eventInfo = "";
            break;
            }
        } else if (eventMonth.equals("J.avval")) {
            switch (eventDay) {
            case 14:
            eventInfo = "Martyrdom: Bibi Sayedda Fatima Zehra (SA)";
            break;
            case 15:
            eventInfo = "Wiladat: Imam Zainul Aabedeen (AS)";
            break;
            default:
            eventInfo = "";
            break;
            }
        } else if (eventMonth.equals("J.akhar")) {
            switch (eventDay) {
            case 3:
            eventInfo = "Martyrdom: Bibi Sayedda Fatima Zehra (SA)";
            break;
            case 10:
            eventInfo = "Battle of Mu\'ta & Martyrdom of Jaafar alTayyar, yr 8 AH.";
            break;
            case 20:
            eventInfo = "Wiladat: Shehzadi Bibi Sayyedda Fatima Zehra (SA)";
            break;
            case 26:
            eventInfo = "Martyrdom: Imam Ali Naqi (AS)";
            break;
            default:
            eventInfo = "";
            break;
            }
        } else if (eventMonth.equals("Rajab")) {
            switch (eventDay) {
            case 1:
            eventInfo = "Wiladat: Imam Mohammad Baqir (AS)";
            break;
            case 7:
            eventInfo = "Wiladat: H. Abbas (AS)";
            break;
            case 10:
            eventInfo = "Wiladat: Imam Mohammad Taqi (AS)";
            break;
            case 13:
            eventInfo = "Wiladat: Imam Ali Ibne Abu Talib (AS)";
            break;
            case 15:
            eventInfo = "Martyrdom: Imam Jafar-us-Sadiq (AS)";
            break;
            case 20:
            eventInfo = "Wiladat: J. Sakina bintul Hussain(AS)";
            break;
            case 22:
            eventInfo = "Nazr-e-Imam Jafar-us-Sadiq (AS)";
            break;
            case 24:
            eventInfo = "Wiladat: Hazrat Ali Asghar Ibne Hussain (AS)";
            break;
            case 25:
            eventInfo = "Martyrdom: Imam Moosa Kazim (AS)";
            break;
            case 26:
            eventInfo = "Wafat: Hazrat Abu Talib (AS)";
            break;
            case 27:
            eventInfo = "Yaum-e-Be\'asat / Eid-e-Me\'araj";
            break;
            case 28:
            eventInfo = "Imam Hussain (AS) left Madina";
            break;
            default:
            eventInfo = "";
            break;
            }
        } else if (eventMonth.equals("Shaban")) {
            switch (eventDay) {
            case 1:
            eventInfo = "Wiladat: BiBi Zainab S.A.";
            break;
            case 2:
            eventInfo = "Fasting in Ramzan was made compulsory";
            break;
            case 3:
            eventInfo = "Wiladat: Imam Hussain (AS)";
            break;
            case 5:
            eventInfo = "Wiladat: Imam Zain-ul-Abideen (AS)";
            break;
            case 7:
            eventInfo = "Wiladat: Hazrat Qasim Ibne Hasan (AS)";
            break;
            case 11:
            eventInfo = "Wiladat: Hazrat Ali Akbar Ibne Hussain (AS)";
            break;
            case 14:
            eventInfo = "Shab-e-Bara\'at";
            break;
            case 15:
            eventInfo = "Wiladat: Imam Mehdi Aakhir-uz-Zaman (AS)";
            break;
            default:
            eventInfo = "";
            break;
            }
        } else if (eventMonth.equals("Ramzan")) {
            switch (eventDay) {
            case 6:
            eventInfo = "Torah was revealed";
            break;
            case 10:
            eventInfo = "Wafat: Hazrat Khadija (SA)";
            break;
            case 12:
            eventInfo = "Bible was revealed";
            break;
            case 15:
            eventInfo = "Wiladat: Imam Hasan (AS)";
            break;
            case 17:
            eventInfo = "Battle of Badr was fought";
            break;
            case 18:
            eventInfo = "Zabur was revealed";
            break;
            case 19:
            eventInfo = "Subhe Zarbat: Imam Ali Ibne Abi Talib (AS)";
            break;
            case 21:
            eventInfo = "Martyrdom: Imam Ali Ibne Abi Talib (AS)";
            break;
            case 23:
            eventInfo = "Shab-e-Qadr: Quran was revealed";
            break;
            default:
            eventInfo = "";
            break;
            }
        } else if (eventMonth.equals("Shavval")) {
            switch (eventDay) {
            case 1:
            eventInfo = "Eid-Ul-Fitr";
            break;
            case 8:
            eventInfo = "Mourning: Jannat-ul-Baqee demolished by Aal-e-Saud (Aal-e-Yazeed)(L.A.)";
            break;
            case 10:
            eventInfo = "Ghaibat Kubra (Imam Aakhir-uz-Zaman AS) began";
            break;
            case 17:
            eventInfo = "Battle of Uhud was fought";
            break;
            case 29:
            eventInfo = "Wiladat: J.Abu Talib (AS)";
            break;
            default:
            eventInfo = "";
            break;
            }
        } else if (eventMonth.equals("Zilqad")) {
            switch (eventDay) {
            case 1:
            eventInfo = "Wiladat: Masooma-e-Qum (SA)";
            break;
            case 11:
            eventInfo = "Wiladat: Imam Ali Raza (AS)";
            break;
            case 25:
            eventInfo = "Wiladat: Hazrat Ibrahim (AS) and Hazrat Eesaa (AS)";
            break;
            case 29:
            eventInfo = "Martyrdom: Imam Mohammad Taqi (AS)";
            break;
            default:
            eventInfo = "";
            break;
            }
        } else if (eventMonth.equals("Zilhaj")) {
            switch (eventDay) {
            case 1:
            eventInfo = "Wedding: Imam Ali (AS) and Bibi Fatima Zehra (SA)";
            break;
            case 3:
            eventInfo = "Allah accepted Hazrat Adam\'s (AS) dua";
            break;
            case 5:
            eventInfo = "Wafat: Hazrat Abu Zur Ghaffari (RA)";
            break;
            case 7:
            eventInfo = "Martyrdom: Imam Mohammad Baqir (AS)";
            break;
            case 8:
            eventInfo = "Imam Hussain (AS) left Makkah towards Karbala";
            break;
            case 9:
            eventInfo = "Martyrdom: Hazrat Muslim Ibne Aqeel (AS) / Yaum-e-Arafat";
            break;
            case 10:
            eventInfo = "Eid-ul-Azha";
            break;
            case 15:
            eventInfo = "Wiladat: Imam Ali-an-Naqi (AS)";
            break;
            case 16:
            eventInfo = "Wafat: BiBi Zainab (SA)";
            break;
            case 18:
            eventInfo = "Eid-e-Ghadir";
            break;
            case 23:
            eventInfo = "Martyrdom of S/o J.Muslim(AS)";
            break;
            case 24:
            eventInfo = "Eid-e-Mubahila";
            break;
            default:
            eventInfo = "";
            break;
            }
        }
        return eventInfo;
    }

    /**
     * Empty slots are null and skipped, because the constructor fills only some of the eight.
     */
    private void showNotifications(){  
        notificationForm = new Form("Notification");
        boolean hasEvents=false;
        // The slots are walked from the highest index down. The constructor stores later days in
        // lower slots, so the notifications appear in date order, earliest first.
        for (int i=(notificationRows.length-1);i>=0;i--){
            if (notificationRows[i]!=null){
                int firstDash = notificationRows[i].indexOf("-");
                int semicolonBeforeDash=notificationRows[i].lastIndexOf(';',firstDash);
                int semicolonAfterDash = notificationRows[i].indexOf(";",firstDash+1);

                int day = Integer.parseInt(notificationRows[i].substring(semicolonBeforeDash+1,firstDash));
                String monthKey= notificationRows[i].substring(firstDash+1,semicolonAfterDash);
                index=0;
                while ( index<=12){
                if(monthKey.equals(islamicMonthKeys[index])){
                    break;
                }
                    index++;
                }

                String eventText;
                // Only rows with an event produce an entry, so a week with no events shows no
                // form.
                if (!(eventText=getEventText(monthKey,day)).equals("")){
                StringItem si=new StringItem(day+"-"+islamicMonthNames[index]+" :- " ,eventText);
                notificationForm.append(si);
                hasEvents=true;
                }
            }
        }
        // With no events the canvas stays current and repaint draws the calendar, since paint
        // clears firstPaint when this call returns.
        if (hasEvents==false){
            repaint();
            return;
        }
        // okCommand settingsCommand
        notificationForm.addCommand(okCommand);
        notificationForm.addCommand(settingsCommand);
        notificationForm.setCommandListener(this);
        display.setCurrent(notificationForm);
    }

}
