/*
 * Runs the front-end menu as a state machine keyed on screen. handleKey routes each key to
 * confirm, goBack, activateItem, moveDown or moveUp, which change the screen and the selections.
 * paintScreen draws the current screen on a 128x128 area. Friendly, new game and continue lead
 * through team and time picks to the match screen, whose confirm resets the play screen and
 * switches the main canvas to GAME. Much of the state is static and shared with PlayScreen, and
 * loadSaveData must run after construction to apply saved flags and the record count.
 */
package app.engine;

import game.SaveStore;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

class MenuScreen
{
    private final ACBMIDlet midlet;
    /**
     * One-byte texts drawn just above and just below the current choice on the menu, team and time
     * screens.
     */
    private static final byte[] cursorA=new byte[]{60};
    private static final byte[] cursorB=new byte[]{61};
    /**
     * Credit lines built by activateItem for the credits screen. It stays null until credits are
     * opened.
     */
    private byte[][] lines=null;
    /**
     * Background drawn by paintSplash. paintLogo and goBack reload it, and starting a game setup
     * sets it to null.
     */
    private Image screenImage;
    
    /**
     * Shown main-menu entry, an index into labels and enabled.
     */
    public int menuIndex=1;
    /**
     * Team index 0..17 shown on the team screen. moveDown and moveUp wrap at those bounds.
     */
    public static short selectedIcon=0;
    public static byte[][] imageSetA=new byte[7][],imageSetD=new byte[7][];
    public static byte[][] imageSetC=new byte[7][],imageSetB=new byte[7][];
    /**
     * Match lengths in minutes offered on the time screen. timeIndex picks one, from 0 to 2.
     */
    public static byte[] minuteOptions={2,3,5};
    /**
     * savedLevel and count come from save-store ints 6 and 5. count holds the highest cameraBase
     * stored so far and is shown on the record screen.
     */
    public static int savedLevel=0,selectedSlot=0,maxSlots=3;
    public static boolean confirmed=false;
    /**
     * Selectable menu entries. moveDown and moveUp skip the disabled ones.
     */
    public static boolean[] enabled=new boolean[10];
    
    public Random random=new Random();
    public int scrollOffset=-32,count=0;
    /**
     * pageEnd is set while painting help or result once the rows run out, and confirm then leaves
     * help instead of paging.
     */
    public boolean continued=false,hasSave=false,showHint=true,fromSplash=false,pageEnd=false;
    public byte screen,subIndex=0,timeIndex=0;
    /**
     * Lets the non-premium time screen call chooseLogo only once per team pick. Going back from
     * the time screen sets it to true again.
     */
    private boolean firstRun=true;

    /**
     * Current help page. Each page shows six wrapped rows.
     */
    private  int page=0;
    private static byte[][] labels=new byte[10][];

    // Menu entries, used as indexes into labels and enabled
    public final static byte CONTINUE=0,FRIENDLY=1,NEW_GAME=2,HELP=3,INFO=4,MUSIC=5,SOUND=6,CREDITS=7,RECORD=8,EXIT=9;
    // Screens shown by this menu
    public final static byte SCREEN_LOGO=0,SCREEN_SPLASH=1,SCREEN_MENU=2,SCREEN_HELP=3,SCREEN_INFO=4,SCREEN_CREDITS=5,
                             SCREEN_RECORD=6,SCREEN_NOTICE=8,SCREEN_RESULT=9,SCREEN_EXIT=11,SCREEN_TEAM=12,SCREEN_TIME=13,
                             SCREEN_MATCH=14,SCREEN_LOCKED=15;
    public final static byte cX=32,cY=32;
    public int animTick=0,frameCounter=0;
    /**
     * Credits scroll position. It is set to 28 on entry and raised by 2 on each paint.
     */
    private int scrollY=0;
    
    /**
     * Builds the logo sheet from PlayScreen.logoIds and fills the labels from
     * PlayScreen.resources, so that table must already be loaded. Continue, sound and record start
     * disabled until loadSaveData changes them.
     */
    MenuScreen(ACBMIDlet m,boolean splash)
    {
        PlayScreen.logoSprite=new SpriteSheet("logos",3,0,0,19,cX,cY,true,PlayScreen.logoIds);
        // Only a splash start loads the background here. Otherwise paintLogo loads it later.
        fromSplash=splash;if(fromSplash){try{screenImage=Image.createImage("/acb/png/ss.png");}catch(IOException e){e.printStackTrace();screenImage=null;}}
        /*
        @Menu items setup:
        */
        midlet=m;
        labels[CONTINUE]=PlayScreen.resources.getBytes((short)0);
        enabled[CONTINUE]=false;
        labels[FRIENDLY]=PlayScreen.resources.getBytes((short)1);
        enabled[FRIENDLY]=true;
        labels[NEW_GAME]=PlayScreen.resources.getBytes((short)17);
        enabled[NEW_GAME]=true;
        labels[HELP]=PlayScreen.resources.getBytes((short)2);
        enabled[HELP]=true;
        labels[INFO]=PlayScreen.resources.getBytes((short)3);
        enabled[INFO]=true;
        labels[MUSIC]=PlayScreen.resources.getBytes((short)9);
        enabled[MUSIC]=true;
        labels[SOUND]=PlayScreen.resources.getBytes((short)10);
        enabled[SOUND]=false;
        labels[CREDITS]=PlayScreen.resources.getBytes((short)6);
        enabled[CREDITS]=true;
        labels[EXIT]=PlayScreen.resources.getBytes((short)7);
        enabled[EXIT]=true;
        labels[RECORD]=PlayScreen.resources.getBytes((short)8);
        enabled[RECORD]=false;
    }

    /**
     * Reads flags 3, 2 and 1 and ints 6 and 5 from the save store, each in its own try, so one
     * failed read leaves the rest intact. The start entry becomes continue when a save exists and
     * friendly otherwise. Record is enabled only when count is above zero.
     */
    public final void loadSaveData()
    {
        try{SaveStore.musicOn=SaveStore.isFlagSet(3);}catch(Exception e){}
        try{SaveStore.sfxOn=SaveStore.isFlagSet(2);}catch(Exception e){}
        try
        {
            hasSave=SaveStore.isFlagSet(1);
            enabled[CONTINUE]=hasSave;
        }
        /*
        @Disable continue option if no saved data was found:
        */
        catch(Exception e){enabled[CONTINUE]=false;selectedSlot=0;menuIndex=FRIENDLY;}
        try{savedLevel=SaveStore.loadInt(6);}catch(Exception e){savedLevel=0;}
        try{count=SaveStore.loadInt(5);}catch(Exception e){count=0;}
        if(hasSave){menuIndex=CONTINUE;}else{menuIndex=FRIENDLY;}
        if(count>0){enabled[RECORD]=true;}else{enabled[RECORD]=false;}
    }

    /**
     * Handles one key for the current screen. Every key ends with a repaint of the main canvas, so
     * state changes show at once.
     */
    public final void handleKey(int keyCode)
    {
        switch(screen)
        {
            case SCREEN_LOGO:
                // No other key leaves the logo screen.
                if(Canvas.KEY_NUM5==keyCode){screen=SCREEN_MENU;confirmed=true;}
                break;
            case SCREEN_SPLASH:
            case SCREEN_NOTICE:
                screen=SCREEN_MENU;
                break;
            case SCREEN_RESULT:
                // A cameraBase above the stored count becomes the new record. It is saved as int 5
                // and the record screen is shown. For example, count 3 and cameraBase 5 stores 5;
                // a cameraBase of 3 or less just returns to the menu.
                if(midlet.gameData.cameraBase>count)
                {
                    SaveStore.saveInt(5,midlet.gameData.cameraBase);
                    count=midlet.gameData.cameraBase;
                    screen=SCREEN_RECORD;
                }
                else{screen=SCREEN_MENU;}
                break;
            default:
                // Continue is enabled when continued or hasSave is true, and record once count is
                // above zero, before the key is acted on.
                enabled[CONTINUE]=(continued || hasSave);
                if(count>0){enabled[RECORD]=true;}
                // The negative values are device-specific key codes. UP calls moveDown (index +1)
                // and DOWN calls moveUp (index -1).
                if(Canvas.RIGHT==midlet.gameCanvas.gameActionOf(keyCode) || Canvas.KEY_NUM6==keyCode || keyCode==-7){confirm();}
                if(Canvas.LEFT==midlet.gameCanvas.gameActionOf(keyCode) || Canvas.KEY_NUM4==keyCode || keyCode==-6){goBack();}
                if(Canvas.KEY_NUM5==keyCode || Canvas.FIRE==midlet.gameCanvas.gameActionOf(keyCode) || keyCode==-5){activateItem();}
                if(Canvas.UP==midlet.gameCanvas.gameActionOf(keyCode) || Canvas.KEY_NUM2==keyCode){moveDown();}
                if(Canvas.DOWN==midlet.gameCanvas.gameActionOf(keyCode) || Canvas.KEY_NUM8==keyCode){moveUp();}
                break;
        }
        midlet.gameCanvas.repaint();
    }

    /**
     * Picks the music or sound entry text by setting: record 4 or 9 for music, and 5 or 10 for
     * sound, with cond choosing the first of each pair.
     */
    private final byte[] labelBytes(boolean cond,boolean music)
    {
        if(music){return PlayScreen.resources.getBytes(cond?(short)4:(short)9);}
        return PlayScreen.resources.getBytes(cond?(short)5:(short)10);
    }

    /**
     * Right or confirm key. It moves the setup chain forward from team to time to match, and
     * finally to the game.
     */
    private final void confirm()
    {
        switch(screen)
        {
            case SCREEN_HELP:
                // Help pages forward until painting has flagged pageEnd, then returns to the menu.
                if(!pageEnd){page++;}else{screen=SCREEN_MENU;}
                break;
            case SCREEN_EXIT:
                midlet.exit();
                break;
             case SCREEN_TEAM:
                // Stores the pick for the current side. In premium mode subIndex 0 and then 1
                // choose both teams before the time screen; otherwise only team 0 is chosen here.
                PlayScreen.teamIds[subIndex]=selectedIcon;
                if(PlayScreen.premium)
                {
                    if(subIndex>0){screen=SCREEN_TIME;subIndex=0;}
                    else{subIndex++;}
                }
                else{screen=SCREEN_TIME;}
                break;
             case SCREEN_TIME:
                // Each team's data is read from eq_<id>.dat. In non-premium mode chooseLogo runs
                // once per own-team pick, before teamIds[1] is used.
                PlayScreen.playerResources=new ResourceTable("/acb/dat/eq_"+PlayScreen.teamIds[0]+".dat",false);
                if(!PlayScreen.premium && firstRun){midlet.gameData.chooseLogo(selectedSlot);firstRun=false;}
                PlayScreen.teamResources=new ResourceTable("/acb/dat/eq_"+PlayScreen.teamIds[1]+".dat",false);
                // Copies both team ids into logoIds and rebuilds the logo sheet, so the setup
                // screens show the chosen teams.
                for(byte teamId=0;teamId<2;teamId++){PlayScreen.logoIds[teamId]=PlayScreen.teamIds[teamId];}
                PlayScreen.logoSprite=new SpriteSheet("logos",3,0,0,19,cX,cY,true,PlayScreen.logoIds);
                // Sets the match length, for example timeIndex 1 gives 3 minutes.
                midlet.gameData.matchMinutes=minuteOptions[midlet.menuScreen.timeIndex];
                screen=SCREEN_MATCH;
                break;
            case SCREEN_MATCH:
                // The menu is reset to SCREEN_MENU before switching to GAME, so the menu shows on
                // return. The timer is unpaused at interval 100.
                midlet.gameCanvas.timer.paused=false;midlet.gameCanvas.timer.tickInterval=100;
                screen=SCREEN_MENU;midlet.gameData.reset();
                midlet.gameCanvas.state=MainCanvas.GAME;
                break;
            default:break;
        }
    }

    /**
     * Left or back key. It steps back one screen in each chain, and from the scrolling screens it
     * also pauses the timer.
     */
    private final void goBack()
    {
        switch(screen)
        {
            case SCREEN_HELP:
                pageEnd=false;
                // Help pages back one page at a time, and from page 0 it leaves to the menu.
                if(page>0){page--;}
                else{page=0;screen=SCREEN_MENU;}
                break;
            case SCREEN_INFO:
            case SCREEN_EXIT:
                screen=SCREEN_MENU;
                break; 
            case SCREEN_CREDITS:
            case SCREEN_RECORD:
                screen=SCREEN_MENU;
                // Leaving the scrolling screens pauses the timer again and restores interval 75.
                midlet.gameCanvas.timer.tickInterval=75;midlet.gameCanvas.timer.paused=true;
                break;
            case SCREEN_TEAM:
                if(PlayScreen.premium)
                {
                    // In premium mode, going back from the second pick shows the first team again
                    // as the current choice.
                    if(subIndex>0){subIndex--;selectedIcon=PlayScreen.teamIds[0];}
                    else{screen=SCREEN_MENU;}
                }
                else{screen=SCREEN_MENU;loadSaveData();}
                // Setup cleared the background, so it is loaded again for the menu.
                try{screenImage=Image.createImage("/acb/png/ss.png");}catch(IOException e){e.printStackTrace();screenImage=null;}
                break;
            case SCREEN_TIME:
                // Back from the time screen reopens the team pick on team 0 and lets chooseLogo
                // run again.
                selectedIcon=PlayScreen.teamIds[0];screen=SCREEN_TEAM;firstRun=true;
                break;
            case SCREEN_MATCH:
                // Going back from the match screen is allowed only while campaignRound is 0.
                if(midlet.gameData.campaignRound==0){screen=SCREEN_TIME;}
                break;
            default:break;
        }
    }

    /**
     * Steps forward through the current list and wraps at the end.
     */
    private final void moveDown()
    {
        switch(screen)
        {
            case SCREEN_MENU:
                // Advances until an enabled entry is found, wrapping from 9 to 0. For example,
                // from CREDITS (7) with record disabled it lands on EXIT (9).
                do{menuIndex++;if(menuIndex==enabled.length){menuIndex=0;}}while(!enabled[menuIndex]);
                break;
             case SCREEN_TEAM:
                // Team choices run from 0 to 17, and 18 wraps to 0.
                if(++selectedIcon>17){selectedIcon=0;}
                break;
            case SCREEN_TIME:
                if(++timeIndex>2){timeIndex=0;}
                break;
            default:break;
        }
    }

    /**
     * Steps backwards through the current list, mirroring moveDown.
     */
    private final void moveUp()
    {
        switch(screen)
        {
            case SCREEN_MENU:
                do{menuIndex--;if(menuIndex<0){menuIndex=enabled.length-1;}}while(!enabled[menuIndex]);
                break;
            case SCREEN_TEAM:
                if(PlayScreen.premium)
                {
                    // In premium mode this skips the team already chosen first. FRIENDLY sets
                    // teamIds[0] to -1, which matches no index, so nothing is skipped before the
                    // first pick.
                    do{if(--selectedIcon<0){selectedIcon=17;}}while(selectedIcon==PlayScreen.teamIds[0]);
                }
                else{if(--selectedIcon<0){selectedIcon=17;}}
                break;
            case SCREEN_TIME:
                if(--timeIndex<0){timeIndex=2;}
                break;
            default:break;
        }
    }

    /**
     * Fire runs the shown entry, but only while the main menu is on screen.
     */
    private final void activateItem()
    {
        if(screen!=SCREEN_LOCKED && screen==SCREEN_MENU)
        {
            switch(menuIndex)
            {
                case CONTINUE:
                {
                    // Continue rebuilds the match from the saved progress bytes: round, own team
                    // and minutes. If the load fails, the defaults 0, 0, 0 are used.
                    screenImage=null;PlayScreen.premium=false;showHint=false;
                    byte[] data={0,0,0};
                    try{data=SaveStore.loadProgress();}catch(RecordStoreException e){e.printStackTrace();}
                    PlayScreen.teamIds[0]=(short)data[1];
                    midlet.gameData.campaignRound=data[0];
                    // chooseLogo runs before teamResources reads teamIds[1] two lines below.
                    midlet.gameData.chooseLogo(data[0]);
                    midlet.gameData.matchMinutes=data[2];
                    PlayScreen.playerResources=new ResourceTable("/acb/dat/eq_"+PlayScreen.teamIds[0]+".dat",false);
                    PlayScreen.teamResources=new ResourceTable("/acb/dat/eq_"+PlayScreen.teamIds[1]+".dat",false);
                    for(byte teamId=0;teamId<2;teamId++){PlayScreen.logoIds[teamId]=PlayScreen.teamIds[teamId];}
                    PlayScreen.logoSprite=new SpriteSheet("logos",3,0,0,19,cX,cY,true,PlayScreen.logoIds);
                    screen=SCREEN_MATCH;
                    break;
                }
                case FRIENDLY:
                    // Friendly uses premium mode with both teams picked by hand. The first team is
                    // -1 until chosen.
                    PlayScreen.teamIds[0]=-1;PlayScreen.premium=true;showHint=false;
                    screen=SCREEN_TEAM;screenImage=null;
                    break;
                case NEW_GAME:
                    // New game clears saved flag 1, resets the save records and starts the
                    // campaign at round 0.
                    PlayScreen.premium=false;selectedSlot=0;showHint=false;
                    screen=SCREEN_TEAM;screenImage=null;midlet.gameData.campaignRound=0;
                    SaveStore.setFlag(1,false);try{SaveStore.resetRecords();}catch(RecordStoreException e){e.printStackTrace();}
                    break;
                case HELP:
                    screen=SCREEN_HELP;page=0;pageEnd=false;
                    break;
                case INFO:
                    screen=SCREEN_INFO;
                    break;
                case MUSIC:
                    // Flips stored flag 3 based on the current musicOn value.
                    if(SaveStore.musicOn){SaveStore.setFlag(3,false);}else{SaveStore.setFlag(3,true);}
                    break;
                case SOUND:
                    if(SaveStore.sfxOn){SaveStore.setFlag(2,false);}else{SaveStore.setFlag(2,true);}
                    break;
                case CREDITS:
                {
                    lines=new byte[15][];
                    // One-byte line placed between groups of credit lines.
                    byte[] spacer={100};
                    lines[0]=PlayScreen.resources.records[65];
                    lines[1]=spacer;
                    lines[2]=PlayScreen.resources.records[32];
                    lines[3]=PlayScreen.resources.records[67];
                    lines[4]=PlayScreen.resources.records[31];
                    lines[5]=PlayScreen.resources.records[69];
                    lines[6]=spacer;
                    lines[7]=PlayScreen.resources.records[33];
                    lines[8]=PlayScreen.resources.records[70];
                    lines[9]=PlayScreen.resources.records[71];
                    lines[10]=PlayScreen.resources.records[34];
                    lines[11]=PlayScreen.resources.records[32];
                    lines[12]=PlayScreen.resources.records[66];
                    lines[13]=spacer;
                    lines[14]=PlayScreen.resources.records[68];
                    screen=SCREEN_CREDITS;
                    // Starts the scroll so the first line begins at y 100. The timer is unpaused
                    // with interval 100 for the scrolling screens, and goBack pauses it again.
                    scrollY=28;
                    midlet.gameCanvas.timer.paused=false;midlet.gameCanvas.timer.tickInterval=100;
                    break;
                }
                case RECORD:
                    screen=SCREEN_RECORD;
                    midlet.gameCanvas.timer.paused=false;midlet.gameCanvas.timer.tickInterval=100;
                    break;
                case EXIT:
                    screen=SCREEN_EXIT;
                    break;
                default:break;
            }
        }
    }

    /**
     * Clears the 128x128 area to black and draws the current screen. Painting also changes state:
     * help and result set pageEnd, and credits raise scrollY, so each paint moves the credits.
     */
    public final void paintScreen(Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.setClip(0,0,128,128);
        g.setColor(0);
        g.fillRect(0,0,128,128);
        g.setColor(0xFFFFFF);
        byte[] back,ok;
        back=PlayScreen.backLabel;
        ok=PlayScreen.okLabel;
        switch(screen)
        {
            case SCREEN_LOGO:
                paintLogo(g);
                break;
            case SCREEN_SPLASH:
                paintSplash(g);
                break;
            case SCREEN_MENU:
            {
                paintSplash(g);
                byte[] label;
                // The music and sound entries show text that depends on their current setting.
                if(menuIndex==MUSIC){label=labelBytes(SaveStore.musicOn,true);}
                else if(menuIndex==SOUND){label=labelBytes(SaveStore.sfxOn,false);}
                else{label=labels[menuIndex];}
                PlayScreen.drawText(g,cursorA,64,60,true,0);
                PlayScreen.drawText(g,label,64,69,true,0);
                PlayScreen.drawText(g,cursorB,64,78,true,0);
                break;
            }
            /*
            @Paint information screen:
            */
            case SCREEN_HELP:
            {
                // Help text is wrapped by splitText and shown six rows per page, and rows past the
                // end set pageEnd. For example, 14 rows on page 2 show rows 12 and 13 and set
                // pageEnd.
                int lineTop=20,lineGap=17,linesPerPage=6;
                Vector rows=splitText(new String(PlayScreen.resources.records[30]));
                for(int row=0;row<linesPerPage;row++)
                {
                    if(page*linesPerPage+row<rows.size()){PlayScreen.drawText(g,((String)rows.elementAt(row+page*linesPerPage)).getBytes(),64,lineTop+(lineGap*row),true,0);}
                    else{pageEnd=true;}
                }
                PlayScreen.drawText(g,back,5,118,false,0);
                PlayScreen.drawText(g,ok,113,118,true,0);
                break;
            }
            case SCREEN_INFO:
            {
                int lineTop=30,lineGap=12;
                PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)15),64,lineTop+0*lineGap,true,0);
                PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)14),64,lineTop+1*lineGap,true,0);
                PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)25),64,lineTop+2*lineGap,true,0);
                PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)26),64,lineTop+3*lineGap,true,0);
                PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)11),64,lineTop+4*lineGap,true,0);
                PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)29),64,lineTop+5*lineGap,true,0);
                PlayScreen.drawText(g,back,5,118,false,0);
                break;
            }
            /*
            @Paint flying text page:
            */
            case SCREEN_CREDITS:
            {
                int spacing=15;
                // Logo frame 2 starts 37 pixels above the first credit line and scrolls with it.
                if(128-scrollY>0){PlayScreen.logoSprite.drawFrame(g,2,48,91-scrollY,0);}
                for(int index=0;index<lines.length;index++)
                {
                    if(128+(spacing*index)-scrollY-5>0 && 128+(spacing*index)-scrollY<118)
                    {PlayScreen.drawText(g,lines[index],64,128+(spacing*index)-scrollY,true,0);}
                }
                scrollY+=2;
                PlayScreen.drawText(g,back,5,118,false,0);
                break;
            }
            case SCREEN_RECORD:
                midlet.gameData.drawString(g,PlayScreen.resources.getString((short)35),64,64,true);
                midlet.gameData.drawString(g,""+count,64,92,true);
                g.drawString("OK",4,124,Graphics.BOTTOM|Graphics.LEFT);
                break;
            case SCREEN_RESULT:
            {
                // Result text uses up to eight wrapped rows, 14 pixels apart, with the first
                // bottom at y 76.
                int maxRows=8;
                Vector rows=splitText(PlayScreen.resources.getString((short)36));
                for(int row=0;row<maxRows;row++)
                {if(row<rows.size()){g.drawString((String)rows.elementAt(row),64,14*row+48+28,Graphics.BOTTOM|Graphics.HCENTER);}else{pageEnd=true;}}
                break;
            }
            case SCREEN_EXIT:
                PlayScreen.drawText(g,PlayScreen.resources.records[22],64,64,true,0);
                PlayScreen.drawText(g,PlayScreen.resources.records[24],4,118,false,0);
                PlayScreen.drawText(g,PlayScreen.resources.records[23],113,118,false,0);
                break;
            case SCREEN_TEAM:
                // The team, time and match screens share this framed header with logo frame 2.
                g.setColor(0x84C4DC);
                g.drawRoundRect(2,2,124,30,5,10);
                PlayScreen.logoSprite.drawFrame(g,2,1,1,0);
                if(subIndex==0){PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)18),34,16,false,0);}
                else{PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)19),34,16,false,0);}
                // in a two-team pick the away team may not repeat the home team
                if(PlayScreen.premium && subIndex>0)
                if(selectedIcon==PlayScreen.teamIds[0])
                {
                    selectedIcon++;
                    if(selectedIcon>17){selectedIcon=0;}
                }
                PlayScreen.drawText(g,cursorA,64,55,true,0);
                // Team names are resource records 38 onward, one for each team index from 0 to 17.
                PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)(38+selectedIcon)),64,64,true,0);
                PlayScreen.drawText(g,cursorB,64,73,true,0);
                PlayScreen.drawText(g,back,5,118,false,0);
                PlayScreen.drawText(g,ok,113,118,true,0);
                break;
             case SCREEN_TIME:
                g.setColor(0x84C4DC);
                g.drawRoundRect(2,2,124,30,5,10);
                PlayScreen.logoSprite.drawFrame(g,2,1,1,0);
                PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)21),37,11,false,91);
                PlayScreen.drawText(g,cursorA,64,54,true,0);
                g.drawString(minuteOptions[timeIndex]+" min.",64,64,Graphics.TOP|Graphics.HCENTER);
                PlayScreen.drawText(g,cursorB,64,75,true,0);
                PlayScreen.drawText(g,back,5,118,false,0);
                PlayScreen.drawText(g,ok,113,118,true,0);
                break;
            case SCREEN_MATCH:
                g.setColor(0x84C4DC);
                g.drawRoundRect(2,2,124,30,5,10);
                PlayScreen.logoSprite.drawFrame(g,2,1,1,0);
                if(PlayScreen.premium)
                {PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)20),37,11,false,91);}
                else{PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)(56+midlet.gameData.campaignRound)),37,16,false,91);}
                PlayScreen.logoSprite.drawFrame(g,0,90,43,0);
                PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)(38+PlayScreen.teamIds[0])),16,51,false,81);
                g.drawString("VS",64,79,Graphics.BOTTOM|Graphics.HCENTER);
                PlayScreen.logoSprite.drawFrame(g,1,6,80,0);
                PlayScreen.drawText(g,PlayScreen.resources.getBytes((short)(38+PlayScreen.teamIds[1])),43,88,false,81);
                // Back is offered only in round 0, matching the rule in goBack.
                if(midlet.gameData.campaignRound==0){PlayScreen.drawText(g,back,5,118,false,0);}
                PlayScreen.drawText(g,ok,113,118,true,0);
                break;
            default:break;
        }
    }

    // Wraps text into lines of at most 20 characters, breaking at 'd'
    private final Vector splitText(String s)
    {
        Vector v=new Vector();
        // Each row starts at count and ends just before the last 'd' at or before count+20, and
        // that 'd' is skipped. Near the end, the rest of the text becomes the last row. For
        // example, a 30-character text whose only 'd' is at index 12 gives rows 0..11 and 13..29.
        final int len=20;
        int d=0,count=0;
        while(count<s.length())
        {
            String text=new String();
            d=count+len;
            if(d<s.length()-1)
            {
                while(s.charAt(d)!='d'){d--;}
                text=s.substring(count,d);
                v.addElement(text);
                count=++d;
            }
            else
            {
                text=s.substring(count,s.length());
                v.addElement(text);
                count=s.length();
            }
        }
        return v;
    }

    /**
     * Loads and centres the logo image on every paint, then loads the background that paintSplash
     * uses for the following menu.
     */
    private final void paintLogo(Graphics g)
    {
        Image img=null;
        try{img=Image.createImage("/acb/png/ps.png");}catch(IOException e){e.printStackTrace();img=null;}
        g.drawImage(img,128>>1,128>>1,Graphics.VCENTER|Graphics.HCENTER);
        try{screenImage=Image.createImage("/acb/png/ss.png");}catch(IOException e){e.printStackTrace();screenImage=null;}
    }

    private final void paintSplash(Graphics g)
    {g.drawImage(screenImage,128>>1,128>>1,Graphics.VCENTER|Graphics.HCENTER);}
    
}
