/*
 * Keeps one game's current score and stores its best score in SaveStore under "BestScore" plus the
 * game name. loadResources hands non-null image and song lists to ImageCache's background loader
 * and SoundPlayer.
 */
package unnamed;

import com.rennolix.efw.screens.EMidlet;

public class HighScore{
    private String gameName;
    private int bestScore;
    private int currentScore;
    private String imageNames[];
    private String songs[];
    
    private HighScore(){
    }
    
    /**
     * Cuts at each marker. For example, "a,b" with "," gives {"a","b"}, and "a," gives {"a"}
     * because the empty tail ends the loop.
     */
    public static String[] split(String str, String marker)
    {
        String result[] = new String[0];
        String aux = str;
        int break2;
        do
        {
            break2 = aux.indexOf(marker);
            String word = aux;
            if(break2 >= 0)
                word = aux.substring(0, break2);
            String aux2[] = new String[result.length + 1];
            System.arraycopy(result, 0, aux2, 0, result.length);
            aux2[aux2.length - 1] = word;
            result = aux2;
            aux = aux.substring(break2 + marker.length(), aux.length());
        } while(aux.length() > 0 && break2 >= 0);
        return result;
    }

    public HighScore(String g, String images[], String songs[]){
        gameName = g;
        imageNames = images;
        this.songs = songs;
    }
    
    public void loadResources(){
        if(imageNames != null)
            ImageCache.getInstance().loadInBackground(imageNames);
        if(songs != null)
            SoundPlayer.getInstance().preload(songs);
    }
    
    public int readBestScore(){
    	SaveStore.getInstance().openStore(EMidlet.getInstance().getGameRecName()); 
        KeyValuePair kv = SaveStore.getInstance().findEntry(("BestScore" + gameName));
        // A missing entry means the best score is 0. A stored value that is not a number makes
        // parseInt throw NumberFormatException.
        if(kv != null)
            bestScore = Integer.parseInt(kv.getValue());
        else
            bestScore = 0;
        SaveStore.getInstance().closeStore();
        return bestScore;
    }

    public void saveBestScore(){
    	SaveStore.getInstance().openStore(EMidlet.getInstance().getGameRecName());
        readBestScore();
        // Keeps the larger of the stored and current scores. For example, with 120 stored and 90
        // current, 120 is written back.
        if(currentScore > bestScore)
            bestScore = currentScore;
        KeyValuePair kv = new KeyValuePair(("BestScore" + gameName), String.valueOf(bestScore));
        SaveStore.getInstance().saveEntry(kv);
        SaveStore.getInstance().closeStore();
    }
    
    public int getScore(){
        return currentScore;
    }
    
    public void setScore(int s){
        currentScore = s;
    }
}
