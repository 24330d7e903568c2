package CydaFen;

/**
 * This class gives the status of various flags(active, dead, hit).
 */
public final class Flags
{

	/** Active flag shows object active or not*/ 
	boolean active = false;
	
	/** Dead flag shows object dead or not */  
	boolean dead = false;
	
	/** hit flag shows object hit by any another object*/ 
	boolean hit = false;
	
	/** Initialize data members dead, hit with false value*/  
	Flags()
	{
		// Both already start false from their initializers; active is left at its initial false.
		dead = false;
		hit = false;
	}
}
