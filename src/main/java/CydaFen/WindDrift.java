package CydaFen;

/**
 * Random drift speed and gravity, set when the object is created.
 */
public final class WindDrift
{

    /**
     * Each speed lies in (-1, 1): a magnitude in [0, 1) with a random sign.
     */
    float speedX = ((nextBoolean()) ? Globals.random.nextFloat() : -Globals.random.nextFloat());
    float speedY = ((nextBoolean()) ? Globals.random.nextFloat() : -Globals.random.nextFloat());
    /**
     * Gravity lies in (-0.011, -0.01]; a draw of 0.5 gives -0.0105.
     */
    float gravity = -(Globals.random.nextFloat() * .001f + 0.01f);
    
    private boolean  positiveSign;

    public WindDrift()
    {
        // Advances the random generator; the result is not used
        Globals.random.nextInt(3);
    }
    
    public final boolean nextBoolean() {
        if( ( Globals.random.nextInt() ) % 2 == 0 )
            positiveSign = false;
        else
            positiveSign = true;
        
        return positiveSign;
    }
}
