-- Tables that simulator.OutputDBMySQL writes: one row per simulation, and the buffered results.
CREATE TABLE IF NOT EXISTS simulation (
	ID VARCHAR(255) NOT NULL PRIMARY KEY,
	description TEXT
);

CREATE TABLE IF NOT EXISTS results (
	timestep BIGINT,
	simulation VARCHAR(255),
	nanoobj VARCHAR(255),
	x DOUBLE,
	y DOUBLE,
	z DOUBLE,
	type TEXT,
	value TEXT,
	KEY simulation_timestep (simulation, timestep)
);
