/*
 * Carries the PuzzleRes to refresh, held in a public field that the constructor sets.
 */
package mobi.alriro.mycollage.event;

import mobi.alriro.mycollage.resource.res.PuzzleRes;

public class RefreshMagazineEvent {


    public PuzzleRes puzzleRes;


    public RefreshMagazineEvent(PuzzleRes puzzleRes) {

        this.puzzleRes = puzzleRes;
    }

}
