package in.zalvedex.audiosantorosario.utils;

/**
 * One home card. title, description and imgVal are resource ids; mysteryIndex is 0 for today's
 * mysteries, then 1 joyful, 2 sorrowful, 3 glorious and 4 luminous.
 */
public class HomeFeedModel {
    public int title;
    public int description;
    public int imgVal;
    public int mysteryIndex;

    public HomeFeedModel(int title, int description, int imgVal, int mysteryIndex) {
        this.title = title;
        this.description = description;
        this.imgVal = imgVal;
        this.mysteryIndex = mysteryIndex;
    }
}
