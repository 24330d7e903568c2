package CydaFen;

import javax.microedition.rms.RecordStore;

/** 
 * This is the class used to store as well as retrieve game data on the local device.
 */
public final class RecordStorage
{
    
    /** Instance member variable of type RecordStore to store Level Data*/
    private RecordStore levelStore;
    
    /** Instance member variable of type RecordStore to store Game Score*/

    private RecordStore scoreStore;
    
    private RecordStore laddooStore;


    /** Instance variable to store values which is to be saved or read*/
    private int value;
    
    
    /**
     * Constructor to Open or create the particular record storage to Add/Read data
     */
    public RecordStorage()
    {
        this.levelStore = null;
        this.scoreStore = null;
        this.laddooStore = null;
       
        // Each store opens in its own try, so one failure leaves only that field null; calls on a
        // null store then fail inside their own catch, returning 0 or saving nothing.
        try
        {
            // Passing true creates the store when it does not exist yet.
            this.laddooStore = RecordStore.openRecordStore("LaddooGanesh", true);
        }
        catch (Exception e)
        {
        }
         
        try
        {
            this.levelStore = RecordStore.openRecordStore("LEVEL", true);
        }
        catch (Exception e)
        {
        }
        
        try
        {
            this.scoreStore = RecordStore.openRecordStore("Score", true);
        }
        catch (Exception e2)
        {
        }
        
    }

    public final synchronized void addLaddooRecord(String s)
    {
        byte b[] = s.getBytes();
        try
        {
            laddooStore.addRecord(b, 0, b.length);
        }
        catch (Exception e)
        {
        }
    }
    
    public final int readLaddoo()
    {
        // value is a shared field, so it is cleared first; an empty or unopened store yields 0.
        value = 0;
        try
        {
            byte b[] = new byte[5];
            // Record IDs start at 1; a missing ID makes getRecord throw, ending the loop with the
            // last value parsed.
            for(int count = 1; count <= laddooStore.getNumRecords(); count++)
            {
                // The buffer only grows; len keeps a shorter record from reading stale bytes left
                // by a longer one.
                if(laddooStore.getRecordSize(count) > b.length)
                b = new byte[laddooStore.getRecordSize(count)];

                int len = laddooStore.getRecord(count, b, 0);
                // Each record overwrites value, so the last record wins; non-numeric text throws
                // and stops the loop.
                value = Integer.parseInt(new String(b, 0, len));
                                            
            }
        }
        catch (Exception e)
        {
        }
        
        return value;
    }
    
    public final synchronized void addLevelRecord(String s)
    {
        byte b[] = s.getBytes();
        try
        {
            levelStore.addRecord(b, 0, b.length);
        }
        catch (Exception e)
        {
        }
    }
    
    public final int readLevel()
    {
        value = 0;
        try
        {
            byte b[] = new byte[5];
            for(int count = 1; count <= levelStore.getNumRecords(); count++)
            {
                if(levelStore.getRecordSize(count) > b.length)
                b = new byte[levelStore.getRecordSize(count)];

                int len = levelStore.getRecord(count, b, 0);
                value = Integer.parseInt(new String(b, 0, len));
                                            
            }
        }
        catch (Exception e)
        {
        }
        
        return value;
    }
    
    public final void setLevel(String s)
    {
        byte b[] = s.getBytes();
        try
        {
            // Only record 1 is replaced: on an empty store this throws and nothing is saved, and
            // readLevel still returns the last record.
            levelStore.setRecord(1, b, 0, b.length);
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Method to add a Score into the score record storage
     * @param s String which is to be added in the score record storage
     */
    public final synchronized void addScoreRecord(String s)
    {
        byte b[] = s.getBytes();
        try
        {
            scoreStore.addRecord(b, 0, b.length);
        }
        catch (Exception e)
        {
        }
    }

    
  
    /**
     * Method to retrieve the Score from the score record storage
     * @return the last Score stored in the score record storage
     */
    public final int readScore()
    {
        value = 0;
        try
        {
            byte b[] = new byte[5];
            for(int count = 1; count <= scoreStore.getNumRecords(); count++)
            {
                if(scoreStore.getRecordSize(count) > b.length)
                b = new byte[scoreStore.getRecordSize(count)];

                int len = scoreStore.getRecord(count, b, 0);
                value = Integer.parseInt(new String(b, 0, len));
                                            
            }
        }
        catch (Exception e)
        {
        }
        
        return value;
    }
    
    public final void setScore(String s)
    {
        byte b[] = s.getBytes();
        try
        {
            scoreStore.setRecord(1, b, 0, b.length);
        }
        catch (Exception e)
        {
        }
    }

    
}
