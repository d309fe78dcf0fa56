package unnamed;

/**
 * Each call advances one frame; the battle calls it from paint, before drawing.
 */
public interface Actor {
  // The tick through which the battle drives each combatant.
  void updateAi();
}
