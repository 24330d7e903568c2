package CydaFen;

public final class Body
{

    /** Current x position */
    float x;
    /** Current y position */
    float y;
    /** Current x-axis velocity */
    float velocityX;
    /** Current y-axis velocity */
    float velocityY;
    
    
    /**
     * Resets the game object's attributes so that it can be recycled
     * @param x
     * @param y
     * @param velocityX ignored, the velocity is set to zero
     * @param velocityY ignored, the velocity is set to zero
     */
    final void reset(float x, float y, float velocityX, float velocityY)
    {
        this.x = x;
        this.y = y;
        // Velocity is zeroed whatever is passed, so a recycled body always starts at rest.
        this.velocityX = 0f;
        this.velocityY = 0f;
    } // end reset method

}
