package unnamed;

import java.util.Random;

public class Rng
{

    //------------------------------------------------------------------------------
    //-
    //- Variables
    //-
    //------------------------------------------------------------------------------

    // One generator, seeded from the clock, serves the whole game.
    
    private static final Random random = new Random();

    //------------------------------------------------------------------------------
    //-
    //- Returns a random number from 0 to n - 1
    //-
    //------------------------------------------------------------------------------

    public static int nextInt(int n)
    {
        return random.nextInt(n);
    }

}
