import javax.microedition.rms.RecordStore;

/**
 * Keeps the saved Top Score string in a RecordStore of its own, as its only record, so the table
 * survives a restart of the game.
 */
final class GameSettings
{
    private static final String STORE_NAME = "GameSettings";

    /**
     * Returns the string saved last, or null when nothing is saved yet.
     */
    static String load()
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0)
                return null;
            return new String(store.getRecord(1), "UTF-8");
        }
        catch (Exception e)
        {
            System.out.println("Game settings not loaded: " + e);
            return null;
        }
        finally
        {
            close(store);
        }
    }

    static void save(String settings)
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] data = settings.getBytes("UTF-8");
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        }
        catch (Exception e)
        {
            System.out.println("Game settings not saved: " + e);
        }
        finally
        {
            close(store);
        }
    }

    private static void close(RecordStore store)
    {
        try
        {
            if (store != null)
                store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }
}
